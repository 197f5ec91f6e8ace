/*
 * Checks two response parsers and the banner size helper. The first test feeds a JSON ad reply to
 * AdResponseParser and reads back its fields, then feeds it text that is not JSON. The second
 * gives the parser package's AdResponseParser a reply that wraps the inner JSON as an escaped
 * string. The third writes the static DeviceInfo.screenWidth, which stays set for later code, and
 * reads the size type chosen for each width.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;

import com.altavel.adsdk.entity.AdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the ad jobs rest on: what the parsers read, and the sizes asked for on each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersAndSizesTest {
    @Test
    public void theAdParserReadsTheAdItsImagesAndItsLimits() {
        // The limits sit under "ctrl": noadnum, noadwait and waitsec are expected in adCountLimit,
        // adCountInterval and waitSeconds. The one-element click and imp arrays print as [c] and
        // [m].
        AdEntity ad = (AdEntity) new AdResponseParser().parse("{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":1,"
                + "\"img\":\"i1\",\"img2\":\"i2\",\"img3\":\"i3\",\"title\":\"t\",\"clktype\":1,\"lpg\":\"l\","
                + "\"click\":[\"c\"],\"imp\":[\"m\"],\"ctrl\":{\"noadnum\":7,\"noadwait\":2,\"waitsec\":3}}}");
        assertEquals(0, ad.resultCode);
        assertEquals("i1 i2 i3", ad.imageUrl + " " + ad.secondaryUrl + " " + ad.tertiaryUrl);
        assertEquals(1, ad.clickType);
        assertEquals("[c] [m]", ad.clickUrls + " " + ad.impressionUrls);
        assertEquals("7 2 3", ad.adCountLimit + " " + ad.adCountInterval + " " + ad.waitSeconds);

        // Unparseable text still yields an AdEntity, so the cast holds; its resultCode is -1
        // instead of an exception being thrown.
        AdEntity broken = (AdEntity) new AdResponseParser().parse("not json");
        assertEquals(-1, broken.resultCode);
    }

    @Test
    public void theClickIdParserReadsItsStatusIdAndPages() {
        AdResult result = (AdResult) new com.altavel.adsdk.parser.AdResponseParser().parse(
                "{\"\":\"{\\\"res\\\":\\\"0\\\",\\\"clickid\\\":\\\"C1\\\",\\\"dstlink\\\":[\\\"p0\\\",\\\"p1\\\"]}\"}");
        assertEquals("0 C1 p1", result.getStatus() + " " + result.getClickId() + " " + result.getDestLink(1));
        // Index 5 is past the two links, and the result is an empty string rather than an
        // exception.
        assertEquals("", result.getDestLink(5));
    }

    @Test
    public void theBannerSizeIsTheLargestThatFitsTheScreen() {
        // Each pair is a screen width and its expected type, for example 300 and 320 both give 2,
        // and 500 gives 3.
        int[][] widthsAndTypes = {{300, 2}, {320, 2}, {500, 3}, {700, 4}, {800, 5}, {1200, 6}};
        for (int[] widthAndType : widthsAndTypes) {
            DeviceInfo.screenWidth = widthAndType[0];
            assertEquals("width " + widthAndType[0], widthAndType[1], AdSizeUtil.getTabletSizeType());
        }
        // For type 2, getSizeWidth returns 50 and getSizeHeight returns 320, as the joined string
        // shows.
        assertEquals("50x320", AdSizeUtil.getSizeWidth(2) + "x" + AdSizeUtil.getSizeHeight(2));
    }
}
