/*
 * a() passes d with the numbers 2, 1 and 20 to static accessors on the h.a() instance, then calls
 * h() on the owner held in a.
 */
package com.igexin.push.core.c;

class ad extends com.igexin.push.b.d {

    final h a;

    ad(h owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        h instance = h.a();
        h.access$2400(instance, d, 2, com.igexin.push.core.f.z);
        h.access$2800(instance, d, 1, h.access$2900(a, String.valueOf(com.igexin.push.core.f.r)));
        h.access$2800(instance, d, 20, h.access$2900(a, com.igexin.push.core.f.s));
        this.a.h();
    }

}
