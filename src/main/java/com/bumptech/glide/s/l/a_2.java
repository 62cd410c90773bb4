package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private static final a_2.g_2<Object> a = new a_2.g_2<Object>() {
        public void a(Object object) {
        }
    };

    private static <T extends a_2.f_2> b.f.k.e_2<T> a(b.f.k.e_2<T> pool, a_2.d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> b.f.k.e_2<T> b(b.f.k.e_2<T> pool, a_2.d_2<T> factory, a_2.g_2<T> resetter) {
        return new a_2.e_2<>(pool, factory, resetter);
    }

    private static <T> a_2.g_2<T> c() {
        return (a_2.g_2<T>) a;
    }

    public static <T extends a_2.f_2> b.f.k.e_2<T> d(int size, a_2.d_2<T> factory) {
        return a(new b.f.k.g_2<>(size), factory);
    }

    public static <T> b.f.k.e_2<List<T>> e() {
        return f(20);
    }

    public static <T> b.f.k.e_2<List<T>> f(int size) {
        return b(new b.f.k.g_2<>(size), new a_2.d_2<List<T>>() {
            public List<T> a() {
                return new ArrayList<>();
            }
        }, new a_2.g_2<List<T>>() {
            public void a(List<T> object) {
                object.clear();
            }
        });
    }

    private static final class e_2<T> implements b.f.k.e_2<T> {
        private final b.f.k.e_2<T> c;
        private final a_2.d_2<T> a;
        private final a_2.g_2<T> b;

        e_2(b.f.k.e_2<T> pool, a_2.d_2<T> factory, a_2.g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        public boolean a(T object) {
            // mark as recycled before handing it back to the pool
            if (object instanceof a_2.f_2) {
                ((a_2.f_2) object).d().b(true);
            }

            this.b.a(object);
            return this.c.a(object);
        }

        public T b() {
            Object result = this.c.b();
            if (result == null) {
                result = this.a.a();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // mark as in use once taken from the pool
            if (result instanceof a_2.f_2) {
                ((a_2.f_2) result).d().b(false);
            }

            return (T) result;
        }
    }

    public interface f_2 {
        c_2 d();
    }

    public interface d_2<T> {
        T a();
    }

    public interface g_2<T> {
        void a(T object);
    }
}
