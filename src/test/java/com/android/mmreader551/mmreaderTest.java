/*
 * Robolectric tests that write ads.json and image files into the app's files directory, launch
 * mmreader, and inspect the latest dialog it shows. setup stubs the telephony values and writes an
 * icon and a cover image for each ad id in ADS. start optionally writes the list, builds the
 * activity and drains the main looper. The tests cover the first ad's text and images, a second ad
 * built directly, the click intent's query parameters, cancel, and the no-ad cases.
 */
package com.android.mmreader551;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class mmreaderTest {

    /**
     * The first ad's 327680 bytes format as 320K. Its brief holds an escaped CRLF pair, which the
     * first test expects to be shown as a single line feed.
     */
    static final String ADS = "{\"id\":7,\"title\":\"精品推荐\",\"ads\":["
            + "{\"id\":101,\"name\":\"阅读器\",\"size\":327680,\"type\":3,\"brief\":\"第一行\\r\\n第二行\"},"
            + "{\"id\":102,\"name\":\"小说\",\"size\":2048,\"type\":4,\"brief\":\"好书\"}]}";

    appcell app;

    @Before
    public void setup() throws Exception {
        // The cast requires the test application to be appcell.
        app = (appcell) RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setLine1Number("+8613800000000");
        phone.setDeviceId("860000000000001");
        phone.setSubscriberId("460000000000002");
        // File names follow icon_<id>.png and cover_<id>.jpg for the ad ids in ADS. The dialog is
        // expected to find them by those names.
        for (int id : new int[] {101, 102}) {
            write("icon_" + id + ".png", Bitmap.CompressFormat.PNG);
            write("cover_" + id + ".jpg", Bitmap.CompressFormat.JPEG);
        }
    }

    void write(String name, Bitmap.CompressFormat format) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            // The image is 32 by 48 pixels. The first test expects the cover span at 400 by 600,
            // which is 12.5 times this size.
            Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
    }

    selfadsview start(String list) throws Exception {
        // With null, no ads.json is written, so the missing-file path is tested.
        if (list != null)
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "ads.json"))) {
                out.write(list.getBytes("UTF-8"));
            }
        Robolectric.buildActivity(mmreader.class).setup();
        ShadowLooper.idleMainLooper();
        // getLatestDialog gives null when no dialog was shown, and the no-ad test relies on that.
        return (selfadsview) ShadowDialog.getLatestDialog();
    }

    static String text(selfadsview dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsFirstAd() throws Exception {
        selfadsview dialog = start(ADS);
        assertTrue(dialog.isShowing());
        assertEquals("精品推荐", text(dialog, R.id.titletxt));
        assertEquals("阅读器", text(dialog, R.id.nametxt));
        assertEquals("大小：320K", text(dialog, R.id.sizetxt));
        assertNotNull(((ImageView) dialog.findViewById(R.id.logoimg)).getDrawable());
        Spanned brief = (Spanned) ((TextView) dialog.findViewById(R.id.brieftxt)).getText();
        assertTrue(brief.toString().startsWith("第一行\n第二行"));
        ImageSpan[] cover = brief.getSpans(0, brief.length(), ImageSpan.class);
        assertEquals(400, cover[0].getDrawable().getBounds().width());
        assertEquals(600, cover[0].getDrawable().getBounds().height());
    }

    @Test
    public void otherAdBlanksSizeAndSetsButton() throws Exception {
        selfadsview first = start(ADS);
        // Built with the explicit sizes 480 and 800 and ad number 2, so it shows the second ad.
        // That ad's type 4 entry is expected to blank the size and use the buy drawable.
        selfadsview dialog = new selfadsview(first.getContext(), 480, 800, 2, R.layout.selfadsview,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.show();
        assertEquals("小说", text(dialog, R.id.nametxt));
        assertEquals("", text(dialog, R.id.sizetxt));
        ImageView downbtn = dialog.findViewById(R.id.downbtn);
        assertEquals(R.drawable.buy, shadowOf(downbtn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadOpensClickAddress() throws Exception {
        selfadsview dialog = start(ADS);
        dialog.findViewById(R.id.downbtn).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri url = intent.getData();
        // xmlid comes from the list's top-level id and adsid from the first ad's id. The remaining
        // parameters come from appcell's getters.
        assertEquals("7", url.getQueryParameter("xmlid"));
        assertEquals("101", url.getQueryParameter("adsid"));
        assertEquals("+8613800000000", url.getQueryParameter("tel"));
        assertEquals("860000000000001", url.getQueryParameter("imei"));
        assertEquals("460000000000002", url.getQueryParameter("imsi"));
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels), url.getQueryParameter("width"));
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().heightPixels), url.getQueryParameter("height"));
        assertEquals(app.getsession(), url.getQueryParameter("session"));
        assertFalse(app.getsession().isEmpty());
    }

    @Test
    public void cancelClosesDialog() throws Exception {
        selfadsview dialog = start(ADS);
        dialog.findViewById(R.id.cancelbtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startWithoutAdsShowsNoDialog() throws Exception {
        // Covers a missing file, an empty ads array and unparsable text. readads returns false for
        // each, so no dialog is shown.
        assertNull(start(null));
        assertNull(start("{\"id\":7,\"ads\":[]}"));
        assertNull(start("not json"));
    }
}
