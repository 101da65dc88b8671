/*
 * Launches the game activity under Robolectric and checks three start-up effects. It becomes
 * UnityPlayer.currentActivity and stays immersive, every registered ActivityProxy hears every
 * lifecycle call along with the activity, and the notice toast appears from the third launch on.
 */
package com.calrilin.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MFUnityPlayerNativeActivityTest {

    /**
     * Only these bits are compared, so masking with them ignores the layout flags that
     * ImmersiveMode also sets.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void launchIsImmersiveAndStaysSo() {
        MFUnityPlayerNativeActivity activity = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        // the bars come back: the registered listener hides them again
        decor.setSystemUiVisibility(0);
        // The change is dispatched by hand, so the listener from ImmersiveMode.register runs and
        // writes the flags back.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        // focus gained: enabled again 100 ms later
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        // Idling the main looper by exactly that delay runs the posted re-enable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void proxiesGetEveryCallbackWithTheActivity() {
        // Built but not yet created, so the proxy is registered before onCreate and sees it.
        ActivityController<MFUnityPlayerNativeActivity> controller = Robolectric.buildActivity(MFUnityPlayerNativeActivity.class);
        MFUnityPlayerNativeActivity activity = controller.get();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for a plug-in: it checks each ActivityProxy call and records
        // the method's name.
        activity.registerActivityProxy((ActivityProxy) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActivityProxy.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // hashCode and equals are answered directly, equals by identity, so they
                        // are neither recorded nor checked for the activity.
                        return method.getName().equals("hashCode") ? 0 : (Object) (proxy == args[0]);
                    }
                    assertSame(activity, args[0]);
                    if (method.getName().equals("onSaveInstanceState")) {
                        // the base class has not saved its views yet
                        assertFalse(((Bundle) args[1]).containsKey("android:viewHierarchyState"));
                    }
                    calls.add(method.getName());
                    return null;
                }));

        // Passing a Bundle to setup also drives onRestoreInstanceState.
        controller.setup(new Bundle());
        controller.newIntent(new Intent("next"));
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // This pause, save, stop, restart, start and resume round reaches onSaveInstanceState and
        // onRestart.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        activity.onBackPressed();
        controller.pause().stop().destroy();

        TreeSet<String> expected = new TreeSet<>();
        for (Method method : ActivityProxy.class.getDeclaredMethods()) {
            expected.add(method.getName());
        }
        // Compared as sets, so each interface method must be reached at least once, in any order
        // and any number of times.
        assertEquals(expected, new TreeSet<>(calls));
        assertEquals("onCreate", calls.get(0));
    }

    @Test
    public void noticeShowsFromTheThirdLaunch() {
        Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
        Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
        // The launch count carries over from one activity instance to the next, since each build
        // makes a new activity.
        assertNull(ShadowToast.getLatestToast());
        Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
        Robolectric.buildActivity(MFUnityPlayerNativeActivity.class).setup();
        // The third and fourth launches each show one long toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
