/*
 * One process-wide Otto bus whose post always delivers on the main thread: posts made there go
 * through at once, and all others are handed to a Handler on the main looper.
 */
package com.michaelflisar.androknife2.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BusProvider
{
    private static final Bus BUS = new MainThreadBus();

    public static Bus getInstance()
    {
        return BUS;
    }

    // delivers every event on the main thread, wherever it was posted
    private static class MainThreadBus extends Bus
    {
        @Override
        public void post(final Object event)
        {
            if (Looper.myLooper() == Looper.getMainLooper())
                super.post(event);
            else
            {
                // Off the main thread the post returns before subscribers run, and delivery
                // happens later in the main thread's message order.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
