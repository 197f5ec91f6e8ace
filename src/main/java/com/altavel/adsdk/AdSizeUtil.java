/*
 * Maps numbered ad size types to pixel sizes and picks a size type that fits
 * DeviceInfo.screenWidth. The two getters share one case list: getSizeWidth returns one figure of
 * each pair named in the case comments and getSizeHeight the other, and both give 0 for any
 * unknown type. The three selectors read the screen width at call time, so DeviceInfo must be
 * filled in first. Each selector returns a constant that can be fed back into the getters.
 */
package com.altavel.adsdk;

/**
 *一般用于针对不同机型适配的尺寸类，没有适合的尺寸则使用默认的
 */
public final class AdSizeUtil {
	static final int INVALID_SIZE_TYPE = -1;

	public static final int SIZE_TYPE_2 = 2;

	public static final int SIZE_TYPE_3 = 3;

	public static final int SIZE_TYPE_4 = 4;

	public static final int SIZE_TYPE_5 = 5;
	
	public static final int SIZE_TYPE_6 = 6;
	
	public static final int SIZE_TYPE_7 = 7;
	
	public static final int SIZE_TYPE_8 = 8;
	
	public static final int SIZE_TYPE_9 = 9;
	
	public static final int SIZE_TYPE_10 = 10;
	
	public static final int SIZE_TYPE_11 = 11;

	public static final int SIZE_TYPE_12 = 12;

    /**
     * 根据尺寸类型获取景告宽
     * @param sizeType 尺寸类型
     * @return 景告宽
     */
	public static final int getSizeWidth(int sizeType) {
		// Type 2 gives 50 and type 8 gives 250. Types outside 2 to 12 fall through to default and
		// return 0.
		int width = 0;
		switch (sizeType) {
		case SIZE_TYPE_2:
			// 320 * 50
			width = 50;
			break;
		case SIZE_TYPE_3:
			// 480 * 75
			width = 75;
			break;
		case SIZE_TYPE_4:
			// 640 * 100
			width = 100;
			break;
		case SIZE_TYPE_5:
			// 728 * 90
			width = 90;
			break;
		case SIZE_TYPE_6:
			// 960 * 150
			width = 150;
			break;
        case SIZE_TYPE_7:
            // 300 * 300
            width = 300;
            break;
        case SIZE_TYPE_8:
            // 250 * 300
            width = 250;
            break;
        case SIZE_TYPE_9:
            // 600 * 600
            width = 600;
            break;
        case SIZE_TYPE_10:
            // 500 * 600
            width = 500;
            break;
        case SIZE_TYPE_11:
            // 640 * 960
            width = 640;
            break;
        case SIZE_TYPE_12:
            // 768 * 1024
            width = 768;
            break;
		default:
			break;
		}
		return width;
	}

    /**
     * 根据尺寸类型获取景告高
     * @param sizeType 尺寸类型
     * @return 景告高
     */
	public static final int getSizeHeight(int sizeType) {
		// Types 7 and 8 share 300, and types 9 and 10 share 600. Type 10, for example, gives 600
		// here and 500 from getSizeWidth.
		int height = 0;
		switch (sizeType) {
		case SIZE_TYPE_2:
			// 320 * 50
			height = 320;
			break;
		case SIZE_TYPE_3:
			// 480 * 75
			height = 480;
			break;
		case SIZE_TYPE_4:
			// 640 * 100
			height = 640;
			break;
		case SIZE_TYPE_5:
			// 728 * 90
			height = 728;
			break;
		case SIZE_TYPE_6:
			// 960 * 150
			height = 960;
			break;
        case SIZE_TYPE_7:
        case SIZE_TYPE_8:
            // 300 * 300
            height = 300;
            break;
        case SIZE_TYPE_9:
        case SIZE_TYPE_10:
            // 600 * 600
            height = 600;
            break;
        case SIZE_TYPE_11:
            // 640 * 960
            height = 960;
            break;
        case SIZE_TYPE_12:
            // 768 * 1024
            height = 1024;
            break;
		default:
			break;
		}
		return height;
	}
	
	/**
	 * screenWidth-300 is always greater than screenWidth-600, so the test reduces to screenWidth
	 * >= 600. A 720-pixel screen gets type 9 and a 480-pixel screen type 7.
	 */
	public static int getPortraitSizeType( ){
		final int smallScreenClsSizeType = SIZE_TYPE_7;
		final int largeScreenClsSizeType = SIZE_TYPE_9;
		int screenWidth =   DeviceInfo.screenWidth;
		int certSmallDelta = screenWidth-300;
		int certLargeDelta = screenWidth-600;
		if(certLargeDelta>=0 && certSmallDelta>certLargeDelta){
			return largeScreenClsSizeType;
		}else{
			return smallScreenClsSizeType;
		}		
	}
	
	/**
	 * The test reduces the same way to screenWidth >= 1024: 1080 gives type 12, and anything
	 * narrower, such as 1000, gives type 11.
	 */
	public static int getLandscapeSizeType(){
		final int smallScreenClsSizeType = SIZE_TYPE_11;
		final int largeScreenClsSizeType = SIZE_TYPE_12;
		int screenWidth = DeviceInfo.screenWidth;
		int certSmallDelta = screenWidth - 960;
		int certLargeDelta = screenWidth -1024;
		if(certLargeDelta>=0 && certSmallDelta>certLargeDelta ){
			return largeScreenClsSizeType;
		}else{
			return smallScreenClsSizeType;
		}
		
	}
	
	/**
	 * Chooses the widest of 320, 480, 640, 728 and 960 that fits the screen. Each later delta is
	 * smaller, so a candidate wins whenever it still fits. For an 800-pixel screen the deltas are
	 * 480, 320, 160, 72 and -160, which gives type 5. Screens narrower than 320 still get type 2.
	 */
	public static int getTabletSizeType(){
		int clsSizeType  = SIZE_TYPE_2;
		int screenWidth =  DeviceInfo.screenWidth;
		int Width3 = 480;  // 3
		int Width4 = 640;  // 4
		int Width5 = 728;  // 5
		int Width6 = 960;  // 6
		int Width2 = 320;  // 2
		
		// 选择不超过屏幕宽度的最接近尺寸
		int certCandidate   = screenWidth - Width2;
		int tempDelta_3     = screenWidth-Width3 ;
		int tempDelta_4     = screenWidth-Width4 ;
		int tempDelta_5     = screenWidth-Width5 ;
		int tempDelta_6     = screenWidth-Width6 ;
		if(  tempDelta_3>=0 && certCandidate>tempDelta_3){
			certCandidate = tempDelta_3;
			clsSizeType = SIZE_TYPE_3;
		}
		if(  tempDelta_4>=0 && certCandidate>tempDelta_4){
			certCandidate = tempDelta_4;
			clsSizeType = SIZE_TYPE_4;
		}
		
		if( tempDelta_5 >= 0 &&certCandidate>tempDelta_5){
			certCandidate = tempDelta_5;
			clsSizeType  = SIZE_TYPE_5;
		}
		if( tempDelta_6 >= 0 && certCandidate>tempDelta_6){
			certCandidate = tempDelta_6;
			clsSizeType = SIZE_TYPE_6;
		}
		return clsSizeType;
	}
}
