/*
 * Keeps one shared instance, created lazily by c(), that records the latest device volume and
 * pushes each new value to every ad session listed by c.c().a(). a(Context) must run before d() or
 * e(), because it builds the volumeObserver that those two methods start and stop. d() and e() also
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
    private static i instance;

    private final com.iab.omid.library.fyber.devicevolume.e observerFactory;

    private final com.iab.omid.library.fyber.devicevolume.b volumeProvider;

    private com.iab.omid.library.fyber.devicevolume.d volumeObserver;

    private c sessionRegistry;
    /**
     * Last volume received through a(float), read back by b(); it stays 0 until the first
     * callback.
     */
    private float volume = 0;

    public i(com.iab.omid.library.fyber.devicevolume.e observerFactory, com.iab.omid.library.fyber.devicevolume.b volumeProvider) {
        this.observerFactory = observerFactory;
        this.volumeProvider = volumeProvider;
    }

    /**
     * Looks up c.c() once and caches it in sessionRegistry for later calls.
     */
    private c getSessionRegistry() {
        if (sessionRegistry == null) {
            sessionRegistry = c.c();
        }
        return sessionRegistry;
    }

    public static i c() {

        if (instance == null) {
            com.iab.omid.library.fyber.devicevolume.b volumeProvider = new com.iab.omid.library.fyber.devicevolume.b();
            com.iab.omid.library.fyber.devicevolume.e observerFactory = new com.iab.omid.library.fyber.devicevolume.e();

            instance = new i(observerFactory, volumeProvider);
        }

        return instance;
    }

    @Override
    public void a(float volume) {
        this.volume = volume;
        // Every ad session gets the same value, so sessions stay in step with the stored volume.
        for (com.iab.omid.library.fyber.adsession.a adSession : getSessionRegistry().a()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.fyber.devicevolume.a vp = volumeProvider.a();
        // The observer gets this object as its callback, so its volume reports come back through
        // a(float).
        volumeObserver = observerFactory.a(new Handler(), context, vp, this);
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
        return volume;
    }

    public void d() {
        // This object is passed to b.g() before e() is called on it.
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        volumeObserver.c();
    }

    public void e() {
        // Runs the calls that d() made, in the reverse order.
        TreeWalker.getInstance().j();
        b.g().f();
        volumeObserver.d();
    }
}
