/*
 * Keeps one shared instance, created lazily by c(), that records the latest device volume and
 * pushes each new value to every ad session listed by c.c().a(). a(Context) must run before d() or
 * e(), because it builds the observer d that those two methods start and stop. d() and e() also
 * drive TreeWalker and b.g(), and a(boolean) switches TreeWalker between two calls on an
 * active-state change.
 */
package com.iab.omid.library.fyber.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.fyber.walking.TreeWalker;

public class i implements d.a, com.iab.omid.library.fyber.devicevolume.c {

    /**
     * Created by c() on its first call and returned unchanged after that.
     */
    private static i f;

    private final com.iab.omid.library.fyber.devicevolume.e b_3;

    private final com.iab.omid.library.fyber.devicevolume.b c_3;

    private com.iab.omid.library.fyber.devicevolume.d d;

    private c e;
    /**
     * Last volume received through a(float), read back by b(); it stays 0 until the first
     * callback.
     */
    private float a = 0;

    public i(com.iab.omid.library.fyber.devicevolume.e observerFactory, com.iab.omid.library.fyber.devicevolume.b volumeProvider) {
        this.b_3 = observerFactory;
        this.c_3 = volumeProvider;
    }

    /**
     * Looks up c.c() once and caches it in e for later calls.
     */
    private c a() {
        if (e == null) {
            e = c.c();
        }
        return e;
    }

    public static i c() {

        if (f == null) {
            com.iab.omid.library.fyber.devicevolume.b volumeProvider = new com.iab.omid.library.fyber.devicevolume.b();
            com.iab.omid.library.fyber.devicevolume.e observerFactory = new com.iab.omid.library.fyber.devicevolume.e();

            f = new i(observerFactory, volumeProvider);
        }

        return f;
    }

    @Override
    public void a(float volume) {
        this.a = volume;
        // Every ad session gets the same value, so sessions stay in step with the stored volume.
        for (com.iab.omid.library.fyber.adsession.a adSession : a().a()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.fyber.devicevolume.a vp = c_3.a();
        // The observer gets this object as its callback, so its volume reports come back through
        // a(float).
        d = b_3.a(new Handler(), context, vp, this);
    }

    // Resumes or pauses the tree walker depending on the active state
    @Override
    public void a(boolean isActive) {
        TreeWalker treeWalker = TreeWalker.getInstance();
        if (isActive) {
            treeWalker.h();
        } else {
            treeWalker.g();
        }
    }

    public float b() {
        return a;
    }

    public void d() {
        // This object is passed to b.g() before e() is called on it.
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        d.c();
    }

    public void e() {
        // Runs the calls that d() made, in the reverse order.
        TreeWalker.getInstance().j();
        b.g().f();
        d.d();
    }
}
