/*
 * Stand-in for Google Mobile Ads' rewarded video listener, under the short names the app
 * overrides: a() loaded, b() opened, c() started, d() closed, e() left the application,
 * a(int) failed to load, a(reward) rewarded.
 */
package com.google.android.gms.ads.reward;

public interface c {
    void a();

    void b();

    void c();

    void d();

    void e();

    void a(int errorCode);

    void a(a reward);
}
