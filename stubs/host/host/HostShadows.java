// Stands in for what a phone has and Robolectric's host JVM lacks (registered in src/test/resources/robolectric.properties):
// on a phone the system class loader holds android's classes; here those are in the test class loader, and the
// system class loader's copies are not the ones the app runs with.
package host;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class HostShadows
{
    // framework drawables named by class (e.g. the progress bars' AnimationScaleListDrawable)
    @Implements(DrawableInflater.class)
    public static class DrawableInflaterShadow
    {
        @Implementation
        protected Drawable inflateFromClass(String className) throws ReflectiveOperationException
        {
            return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class).getConstructor().newInstance();
        }
    }

    // rxjava 1 reads android.os.Build$VERSION through the system class loader
    @Implements(className = "rx.internal.util.PlatformDependent")
    public static class PlatformDependentShadow
    {
        @Implementation
        protected static int resolveAndroidApiVersion()
        {
            return 0;
        }
    }
}
