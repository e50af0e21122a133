/*
 * Tests the launch advert path. Opening LoginAct starts LoadAdvertService for the server's login
 * ad, the service downloads the picture and stores an Advertisement row with its file path, and a
 * later StartAct sends the user to AdvertisementAct for the ad's display time, then on to
 * LoginAct. Robolectric only records startService, so the test finds the recorded intent and runs
 * the service itself through buildService. Each test resets the stub server first.
 */
package com.callemex.wumartmms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.callemex.wumartmms.R;

import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.AdvertisementAct;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.activity.StartAct;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.service.LoadAdvertService;
import com.callemex.wumartmms.utils.SPFHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** The next LoadAdvertService start, skipping other services (DaemonService), or null. */
    private static Intent nextAdService(android.app.Activity act) {
        // Each call consumes recorded service starts, including the ones it skips, and returns
        // null once the queue is empty.
        Intent i;
        while ((i = shadowOf(act).getNextStartedService()) != null) {
            if (LoadAdvertService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void newAdIsDownloadedThenShownForItsTimeOnTheNextStart() {
        WumartmmsAplication app = WumartmmsAplication.getInstance();
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        Intent[] service = new Intent[1];
        // The one-element array carries the found intent out of the lambda.
        TestUtil.waitFor(() -> (service[0] = nextAdService(login)) != null);
        // create() then startCommand(flags 0, start id 1) runs the download the way a real start
        // would.
        Robolectric.buildService(LoadAdvertService.class, service[0]).create().startCommand(0, 1);
        // The row appears only once the download has finished, so its presence means the file is
        // written.
        TestUtil.waitFor(() -> DataSupport.findFirst(Advertisement.class) != null);
        Advertisement stored = DataSupport.findFirst(Advertisement.class);
        String url = StubServer.store().loginAds.get(0).confValue;
        assertEquals(url, stored.getConfValue());
        assertTrue(new File(stored.getFilePath()).length() > 0);
        assertNotNull(StubServer.lastRequest("files/login_ad.jpg"));

        // same URL, other display type: the stored row follows without a new download
        StubServer.store().loginAds.get(0).displayType = 2;
        // A second LoginAct sees the same URL with a changed display type. The row is updated in
        // place with its file path kept, and no service start is recorded.
        LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
        TestUtil.waitFor(() -> DataSupport.findFirst(Advertisement.class).getDisplayType() == 2);
        assertEquals(stored.getFilePath(), DataSupport.findFirst(Advertisement.class).getFilePath());
        assertNull(nextAdService(again));

        // next start: the ad screen for displayTime (3 s), then the login screen
        SPFHelper.putBoolean(app, StartAct.isFrist, false);
        app.setAdvertisement(null);
        // The first-start flag is off, so StartAct goes to the ad screen; the loop polls because
        // the switch is not done during setup.
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(AdvertisementAct.class.getName(), next[0].getComponent().getClassName());
        AdvertisementAct ad = Robolectric.buildActivity(AdvertisementAct.class, next[0]).setup().get();
        // the picture is drawn from the downloaded file
        ImageView picture = ad.findViewById(R.id.advert_img);
        // A GlideBitmapDrawable shows the picture was decoded from the downloaded file.
        TestUtil.waitFor(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        // At 2.5 s nothing has been started yet; after a further 1 s, 3.5 s in total, LoginAct has
        // been started. This brackets the 3 s display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LoginAct.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adWhoseAddressHasNoFileExtensionIsDownloaded() {
        // The stub serves the same picture bytes under a name with no extension.
        StubServer.store().pictures.put("login_ad", StubServer.store().pictures.get("login_ad.jpg"));
        Advertisement ad = new Advertisement();
        ad.setConfValue(StubServer.BASE_URL + "files/login_ad");
        // The service is started directly with the ad in ADVE_PARAM, without going through
        // LoginAct.
        Robolectric.buildService(LoadAdvertService.class,
                new Intent().putExtra(LoadAdvertService.ADVE_PARAM, ad)).create().startCommand(0, 1);
        TestUtil.waitFor(() -> DataSupport.findFirst(Advertisement.class) != null);
        assertTrue(new File(DataSupport.findFirst(Advertisement.class).getFilePath()).length() > 0);
    }
}
