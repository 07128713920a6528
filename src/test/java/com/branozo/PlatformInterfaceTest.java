/*
 * Checks PlatformInterface's static device, audio, clipboard and mail calls, with the game
 * launched before each test. Device state is set through shadows of the telephony, settings,
 * connectivity and audio services between calls. Results come back as strings, with "" for missing
 * or refused data.
 */
package com.branozo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branozo.monsters.GameActivity;
import com.branozo.monsters.PlatformInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device data, audio, clipboard and e-mail calls the native game makes through PlatformInterface. */
public class PlatformInterfaceTest extends GameCase {
    private ShadowTelephonyManager phone;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() {
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        game = launch();
    }

    @Test
    public void simOperatorGivesMccAndMnc() {
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("46003");
        // "46003" splits into its first three digits, "460", and the rest, "03".
        assertEquals("460", PlatformInterface.getMCC());
        assertEquals("03", PlatformInterface.getMNC());
        phone.setSimOperator("46");
        // Two digits are too few to split, so both parts are ""; an empty operator gives "" too.
        assertEquals("", PlatformInterface.getMCC());
        assertEquals("", PlatformInterface.getMNC());
        phone.setSimOperator("");
        assertEquals("", PlatformInterface.getMCC());
        phone.setSimOperator("46003");
        // With the SIM absent, the stored operator is ignored.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", PlatformInterface.getMCC());
    }

    @Test
    public void deviceIdentifiers() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // A sixteen-character Android ID comes back; the ten-character one gives "".
        assertEquals("0123456789abcdef", PlatformInterface.getDeviceID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789");
        assertEquals("", PlatformInterface.getDeviceID());

        phone.setDeviceId("861234567890123");
        phone.setSimSerialNumber("89860012345678901234");
        // IMEI and ICCID stay "" until READ_PHONE_STATE is granted; then the device values come
        // back.
        assertEquals("", PlatformInterface.getIMEI());
        assertEquals("", PlatformInterface.getICCID());
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals("861234567890123", PlatformInterface.getIMEI());
        assertEquals("89860012345678901234", PlatformInterface.getICCID());

        // The status is "1" with the default active network and "0" once none is active.
        assertEquals("1", PlatformInterface.getNetworkStatus());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", PlatformInterface.getNetworkStatus());

        String uuid = PlatformInterface.generateUUID();
        // The value has the version-4 UUID shape, lower-case hex with a 4 leading the third group,
        // and each call gives a new one.
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertNotEquals(uuid, PlatformInterface.generateUUID());
        assertEquals(app.getPackageCodePath(), PlatformInterface.getPackagePath());
    }

    @Test
    public void audioFocusIsAbandonedWithTheListenerThatRequestedIt() {
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        PlatformInterface.requestAudioFocus();
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        PlatformInterface.abandonAudioFocus();
        // Android releases focus by listener, so the abandon call must pass the very object the
        // request did.
        assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());

        // Reports AudioManager's music-active flag as "true" or "false".
        assertEquals("false", PlatformInterface.isOtherAudioPlaying());
        audio.setIsMusicActive(true);
        assertEquals("true", PlatformInterface.isOtherAudioPlaying());
    }

    @Test
    public void clipboardValueIsReadBackAfterResume() {
        String value = "gift-" + System.nanoTime();
        assertEquals("", PlatformInterface.setClipboardValue(value));
        // The new value is not read back at once; the pause and resume make the next read return
        // it.
        assertNotEquals(value, PlatformInterface.getClipboardValue());
        game.pause().resume();
        assertEquals(value, PlatformInterface.getClipboardValue());
    }

    @Test
    public void sendEmailOffersAChooserOfMailApps() {
        PlatformInterface.sendEmail("help@example.com", "Help", "My gems are gone");
        // The chooser is started from the application context and wraps an ACTION_SENDTO mailto
        // intent with subject and body extras.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My gems are gone", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
