/*
 * Resource identifiers are grouped by kind (style, string, xml, drawable, attr) in nested classes
 * as compile-time int constants.
 */
package com.altavel.adsdk;

public final class AppResources {
	public static final class StyleRes {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
	}

	public static final class StringRes {
		public static final int app_name = 0x7f040000;
	}

	public static final class XmlRes {
		public static final int altavel_file_path = 0x7f030000;
	}

	public static final class DrawableRes {
		public static final int ic_launcher = 0x7f020000;
	}

	public static final class AttrRes {
	}
}
