/*
 * Builds and caches composite drawer icons, loads contact pictures through one shared Picasso
 * instance, and compares pictures by MD5 hash to decide whether a contact photo needs syncing. For
 * a load, a getRequestCreator overload chosen by contact type produces a RequestCreator. updateRQ
 * may then add square cropping. finishLoad either loads straight into the ImageView or goes
 * through a Target that reports size and failure to a listener. getBigImage first invalidates the
 * cached entry and then loads synchronously. checkImage loads the current and the new bitmap from
 * providers, hashes both, and fills a CheckImageData with change flags. Every Picasso call goes
 * through PicassoManager's lazily built instance.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.CheckImageData;
import com.michaelflisar.socialcontactphotosync.entities.AutoMePerson;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.SharedImage;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IImageLoadListener;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FacebookContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FolderContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.GooglePlusContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.HikeContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.InstagramContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.LinkedInContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.TwitterContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.UrlContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.VKontakteContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.ViberContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.WhatsAppContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.XingContact;
import com.michaelflisar.socialcontactphotosync.picasso.RootRequestBuilder;
import com.michaelflisar.storagemanager.files.StorageDocument;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtil
{
    /**
     * One stateless instance is shared by every request that updateRQ touches; its key lets
     * Picasso cache cropped results apart from uncropped ones.
     */
    private static CropSquareTransformation CROP_TRANSFORM = new CropSquareTransformation();
    /**
     * Drawable shown while a request is in flight; most load paths set it.
     */
    private final static int PLACEHOLDER = R.drawable.loading;


    /**
     * The canvas is the pixel size of 48dp and is then scaled by imageSize / 48, so the result
     * scales with both density and imageSize. The drawable is kept in MainApp's cache under a tag
     * that includes imageSize, so each size is built only once.
     */
    @SuppressLint("NewApi")
    public static Drawable getNetworkContactsIcon(Context context, int imageSize) {
        String tag = "network_contact_image" + "|" + imageSize;
        // The cast relies on this tag only ever being stored with a BitmapDrawable; a miss returns
        // null and triggers the build below.
        BitmapDrawable icon = (BitmapDrawable) MainApp.getCached(tag);
        if (icon == null) {
            int size = Tools.convertDpToPixel(48, context);
            Bitmap groupIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_group_black_36dp);
            Bitmap publicIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_public_black_24dp);

            // The group icon's config is reused so the composite has the same pixel format as its
            // source.
            Bitmap bitmap = Bitmap.createBitmap(size, size, groupIcon.getConfig());
            Canvas canvas = new Canvas(bitmap);
            // Offset y = canvas height minus icon height puts the group icon at the bottom-left;
            // the public icon goes to the top-right through an x offset of width minus icon width.
            canvas.drawBitmap(groupIcon, 0, canvas.getHeight() - groupIcon.getHeight(), null);
            canvas.drawBitmap(publicIcon, canvas.getWidth() - publicIcon.getWidth(), 0, null);

            // Example: imageSize 36 gives scale 0.75, so a 96 px canvas becomes 72 px. At exactly
            // 48 the scaling step is skipped and no second bitmap is made.
            float scale = ((float) imageSize) / 48.0f;
            if (scale != 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
            }

            icon = new BitmapDrawable(context.getResources(), bitmap);
            MainApp.cache(tag, icon);
        }
        return icon;
    }

    /**
     * Same build-and-cache scheme as getNetworkContactsIcon, but the renew icon fills the canvas
     * and a delete icon sits centred on top. The tag includes the light/dark choice, so both
     * styles are cached separately.
     */
    public static Drawable getRemoveAutoSyncIcon(boolean iconLightStyle, Context context, int imageSize) {
        String tag = "drawer_image_delete" + "|" + iconLightStyle + "|" + imageSize;
        BitmapDrawable icon = (BitmapDrawable) MainApp.getCached(tag);
        if (icon == null) {
            int size = Tools.convertDpToPixel(48, context);
            Bitmap batchSyncIcon = BitmapFactory.decodeResource(context.getResources(), iconLightStyle ? R.drawable.ic_autorenew_white_48dp : R.drawable.ic_autorenew_black_48dp);
            Bitmap addIcon = BitmapFactory.decodeResource(context.getResources(), iconLightStyle ? R.drawable.ic_delete_white_18dp : R.drawable.ic_delete_black_18dp);

            Bitmap bitmap = Bitmap.createBitmap(size, size, batchSyncIcon.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(batchSyncIcon, new Matrix(), null);
            // Centring uses integer division. Example: a 96 px canvas and a 36 px icon give an
            // offset of 30 on both axes.
            canvas.drawBitmap(addIcon, (canvas.getWidth() - addIcon.getWidth()) / 2, (canvas.getHeight() - addIcon.getHeight()) / 2, null);

            float scale = ((float) imageSize) / 48.0f;
            if (scale != 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
            }

            icon = new BitmapDrawable(context.getResources(), bitmap);
            MainApp.cache(tag, icon);
        }
        return icon;
    }

    /**
     * Twin of getRemoveAutoSyncIcon with a build icon in the centre. Its tag prefix differs from
     * the delete variant so the two cache entries never collide.
     */
    public static Drawable getBatchAutoSyncSetupIcon(boolean iconLightStyle, Context context, int imageSize) {
        String tag = "drawer_image" + "|" + iconLightStyle + "|" + imageSize;
        BitmapDrawable icon = (BitmapDrawable) MainApp.getCached(tag);
        if (icon == null) {
            int size = Tools.convertDpToPixel(48, context);
            Bitmap batchSyncIcon = BitmapFactory.decodeResource(context.getResources(), iconLightStyle ? R.drawable.ic_autorenew_white_48dp : R.drawable.ic_autorenew_black_48dp);
            Bitmap addIcon = BitmapFactory.decodeResource(context.getResources(), iconLightStyle ? R.drawable.ic_build_white_18dp : R.drawable.ic_build_black_18dp);

            Bitmap bitmap = Bitmap.createBitmap(size, size, batchSyncIcon.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(batchSyncIcon, new Matrix(), null);
            canvas.drawBitmap(addIcon, (canvas.getWidth() - addIcon.getWidth()) / 2, (canvas.getHeight() - addIcon.getHeight()) / 2, null);

            float scale = ((float) imageSize) / 48.0f;
            if (scale != 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
            }

            icon = new BitmapDrawable(context.getResources(), bitmap);
            MainApp.cache(tag, icon);
        }
        return icon;
    }

    // ---------------------
    // Picasso creations methods
    // ---------------------

    public static void clearCache() {
        // Empties the memory cache of the shared Picasso instance, so later loads fetch again.
        PicassoTools.clearCache(PicassoManager.getPicasso());
    }

    /**
     * Resource loads go through updateRQ, so they are square-cropped when that preference is on.
     */
    public static void loadImage(ImageView view, int imageDrawableId) {
        RequestCreator rq = PicassoManager.getPicasso().load(imageDrawableId).placeholder(PLACEHOLDER);
        rq = updateRQ(rq);
        rq.into(view);
    }

    /**
     * The placeholder is optional here; without it the view keeps its previous content until the
     * image arrives.
     */
    public static void loadImage(ImageView view, Uri uri, boolean usePlaceholder) {
        RequestCreator rq = PicassoManager.getPicasso().load(uri);
        if (usePlaceholder)
            rq = rq.placeholder(PLACEHOLDER);
        rq = updateRQ(rq);
        rq.into(view);
    }

    public static void loadImage(ImageView view, String url) {
        RequestCreator rq = PicassoManager.getPicasso().load(url).placeholder(PLACEHOLDER);
        rq = updateRQ(rq);
        rq.into(view);
    }

    /**
     * The callback receives Picasso's own success and error events for this ImageView load.
     */
    public static void loadImage(ImageView view, String url, Callback callback) {
        RequestCreator rq = PicassoManager.getPicasso().load(url).placeholder(PLACEHOLDER);
        rq = updateRQ(rq);
        rq.into(view, callback);
    }

    /**
     * File loads neither read nor write the memory cache, so a file rewritten on disk shows its
     * new content instead of a stale bitmap.
     */
    public static void loadImage(ImageView view, File file) {
        RequestCreator rq = PicassoManager.getPicasso().load(file).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        rq = updateRQ(rq);
        rq.into(view);
    }

    public static void loadImageWithFileDescriptor(ImageView view, String rootRequestString) {
        // The "fd" prefix makes this request string differ from the bare root request string that
        // the WhatsApp branch of getRequestCreator loads.
        String fdString = "fd" + rootRequestString;
        RequestCreator rq = PicassoManager.getPicasso().load(fdString).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        rq = updateRQ(rq);
        rq.into(view);
    }

    public static void loadImage(ImageView view, StorageDocument item) {
        RequestCreator rq = PicassoManager.getPicasso().load(item.getUri()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        rq = updateRQ(rq);
        rq.into(view);
    }

    /**
     * No updateRQ call here, because finishLoad applies it itself; calling it twice would add the
     * crop twice.
     */
    public static void loadImage(ImageView view, File file, IImageLoadListener listener) {
        RequestCreator rq = PicassoManager.getPicasso().load(file).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        finishLoad(rq, view, listener);
    }

    /**
     * Only PhoneContact and BaseNetworkContact are handled; any other IContact leaves rq null.
     * Network contacts ask for the small image variant.
     */
    public static void loadSmallImage(ImageView view, IContact contact, boolean showDefaultIfNotImageFound) {
        RequestCreator rq = null;
        if (contact instanceof PhoneContact)
            rq = getRequestCreator(view, (PhoneContact) contact);
        else if (contact instanceof BaseNetworkContact)
            rq = getRequestCreator(view, (BaseNetworkContact) contact, true);

        // When the contact has no image, getRequestCreator has already made the view INVISIBLE.
        // The fallback below makes it VISIBLE again and loads no_image without updateRQ, so that
        // fallback is never square-cropped.
        if (rq != null) {
            finishLoad(rq, view, null);
        } else if (showDefaultIfNotImageFound) {
            view.setVisibility(View.VISIBLE);
            PicassoManager.getPicasso().load(R.drawable.no_image).placeholder(PLACEHOLDER).into(view);
        }
    }

    /**
     * Unlike loadSmallImage there is no fallback: a contact without an image leaves the view
     * invisible and the listener is never called.
     */
    public static void loadBigImage(ImageView view, IContact contact, IImageLoadListener listener) {
        RequestCreator rq = null;
        if (contact instanceof PhoneContact)
            rq = getRequestCreator(view, (PhoneContact) contact);
        else if (contact instanceof BaseNetworkContact)
            rq = getRequestCreator(view, (BaseNetworkContact) contact, false);
        if (rq != null) {
            finishLoad(rq, view, listener);
        }
    }

    /**
     * Blocking load with no view. Picasso's get() must not run on the main thread. Any exception,
     * including an unknown network type thrown from the helpers, is logged, and its message goes
     * into result, while null is returned. A contact type matching no branch also returns null,
     * but leaves result without an error.
     */
    public static Bitmap getBigImage(IContact contact, SimpleResult result) {
        // Reset first, so a caller checking result afterwards sees only errors from this call.
        result.reset();
        Bitmap bitmap = null;
        try {
            RequestCreator rq = null;

            // invalidate the cached entry first so the image is loaded anew
            clearBigCachedImage(contact);

            // View is passed as null, so the helpers change no visibility and only build the
            // request.
            if (contact instanceof PhoneContact)
                rq = getRequestCreator(null, (PhoneContact) contact);
            else if (contact instanceof UserProfile)
                rq = getRequestCreator(null, (UserProfile) contact);
            else if (contact instanceof BaseNetworkContact)
                rq = getRequestCreator(null, (BaseNetworkContact) contact, false);
            else if (contact instanceof AutoMePerson) {
                AutoMePerson person = (AutoMePerson) contact;
                rq = getRequestCreator(null, person, false);
            }
            else if (contact instanceof SharedImage) {
                SharedImage sharedImage = (SharedImage) contact;
                rq = getRequestCreator(null, sharedImage, false);
            }

            // updateRQ passes null through, so the null check after it still covers unhandled
            // contact types.
            rq = updateRQ(rq);
            if (rq != null)
                bitmap = rq.get();
        } catch (Exception ex) {
            L.e(ImageUtil.class, ex);
            result.set(ex.getMessage());
        }

        return bitmap;
    }

    // -----------------------------
    // Helper methods
    // -----------------------------

    private static void clearBigCachedImage(IContact contact) {
        // The invalidation key must match the key used for the load: a Uri for phone and profile
        // contacts, and for network contacts whatever getImageFileOrUrl returns for the big image.
        // Other contact types are left untouched.
        if (contact instanceof PhoneContact) {
            PicassoManager.getPicasso().invalidate(((PhoneContact) contact).getImageUri());
        } else if (contact instanceof UserProfile) {
            PicassoManager.getPicasso().invalidate(((UserProfile) contact).getImageUri());
        } else if (contact instanceof BaseNetworkContact) {
            // Uses smallImage false to match the big-image request built in getBigImage; the small
            // variant's URL would be a different cache key.
            Object o = getImageFileOrUrl((BaseNetworkContact) contact, false);
            if (o instanceof File)
                PicassoManager.getPicasso().invalidate((File) o);
            else if (o instanceof StorageDocument)
                PicassoManager.getPicasso().invalidate(((StorageDocument) o).getUri());
            else
                PicassoManager.getPicasso().invalidate((String) o);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space when there is no image. Returning
     * null tells callers there is nothing to load.
     */
    private static RequestCreator getRequestCreator(ImageView view, PhoneContact person) {
        RequestCreator rq;
        if (!person.hasImage()) {
            rq = null;
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        } else {
            if (view != null) view.setVisibility(View.VISIBLE);
            rq = PicassoManager.getPicasso().load(person.getImageUri()).placeholder(PLACEHOLDER);
        }
        return rq;
    }

    private static RequestCreator getRequestCreator(ImageView view, UserProfile user) {
        RequestCreator rq;
        if (!user.hasImage()) {
            rq = null;
            if (view != null) view.setVisibility(View.INVISIBLE);
        } else {
            if (view != null) view.setVisibility(View.VISIBLE);
            rq = PicassoManager.getPicasso().load(user.getImageUri()).placeholder(PLACEHOLDER);
        }
        return rq;
    }

    /**
     * Loads the person's URL with the placeholder only; unlike network contacts, no max-size
     * transformation is added.
     */
    private static RequestCreator getRequestCreator(ImageView view, AutoMePerson data, boolean smallImage) {
        RequestCreator rq;
        if (!data.hasImage()) {
            rq = null;
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        } else {
            String image = data.getUrl();
            rq = PicassoManager.getPicasso().load(image).placeholder(PLACEHOLDER);
            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
        return rq;
    }

    /**
     * Each case casts to the concrete class for its type id, so a type id that disagrees with the
     * object's class throws ClassCastException. An unlisted type throws RuntimeException. Sources
     * read from local files or request strings skip the memory cache; URL sources use Picasso's
     * normal caching.
     */
    private static RequestCreator getRequestCreator(ImageView view, BaseNetworkContact person, boolean smallImage) {
        RequestCreator rq;
        if (!person.hasImage()) {
            rq = null;
            if (view != null) view.setVisibility(View.INVISIBLE);
        } else {
            switch (person.getType().getId()) {
                case BaseDef.WhatsApp:
                    WhatsAppContact whatsAppPerson = (WhatsAppContact) person;
                    rq = PicassoManager.getPicasso().load(whatsAppPerson.getRootRequestString()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    break;
                case BaseDef.Viber:
                    ViberContact viberPerson = (ViberContact) person;
                    rq = PicassoManager.getPicasso().load(viberPerson.getImageFile()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    break;
                case BaseDef.GooglePlus:
                    GooglePlusContact gPerson = (GooglePlusContact) person;
                    rq = PicassoManager.getPicasso().load(gPerson.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Twitter:
                    TwitterContact twuser = (TwitterContact) person;
                    rq = PicassoManager.getPicasso().load(twuser.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Instagram:
                    InstagramContact iuser = (InstagramContact) person;
                    rq = PicassoManager.getPicasso().load(iuser.getImageUrl()).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Facebook:
                    FacebookContact fbuser = (FacebookContact) person;
                    rq = PicassoManager.getPicasso().load(fbuser.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Folder:
                    FolderContact folder = (FolderContact) person;
                    // File takes precedence over document; when the file is null, getImageDocument
                    // must be non-null or the uri call throws.
                    if (folder.getImageFile() != null)
                        rq = PicassoManager.getPicasso().load(folder.getImageFile()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    else
                        rq = PicassoManager.getPicasso().load(folder.getImageDocument().getUri()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    break;
                case BaseDef.VKontakte:
                    VKontakteContact svuser = (VKontakteContact) person;
                    rq = PicassoManager.getPicasso().load(svuser.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.LinkedIn:
                    LinkedInContact lIuser = (LinkedInContact) person;
                    rq = PicassoManager.getPicasso().load(lIuser.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Url:
                    UrlContact urlPerson = (UrlContact) person;
                    rq = PicassoManager.getPicasso().load(urlPerson.getImageUrl()).placeholder(PLACEHOLDER);
                    break;
                case BaseDef.Hike:
                    HikeContact hikeuser = (HikeContact) person;
                    rq = PicassoManager.getPicasso().load(hikeuser.getImageFile()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    break;
                case BaseDef.Xing:
                    XingContact xingUser = (XingContact) person;
                    rq = PicassoManager.getPicasso().load(xingUser.getImageUrl(smallImage)).placeholder(PLACEHOLDER);
                    break;
                default:
                    throw new RuntimeException("Image loading for " + person.getType() + " not implemented yet!");

            }
            // Reached only by cases that set rq, because the default case throws first.
            if (view != null) view.setVisibility(View.VISIBLE);
            // RequestCreator.transform returns the same creator, so its result need not be
            // reassigned. The limit applies to every network type.
            rq.transform(getMaxSizeTransformation());
        }
        return rq;
    }

    /**
     * Shared images are always loaded uncached and are capped by the max-size transformation,
     * whatever smallImage says.
     */
    private static RequestCreator getRequestCreator(ImageView view, SharedImage sharedImage, boolean smallImage) {
        RequestCreator rq;
        if (!sharedImage.hasImage()) {
            rq = null;
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        } else {
            rq = PicassoManager.getPicasso().load(sharedImage.getUri()).placeholder(PLACEHOLDER).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            if (view != null) view.setVisibility(View.VISIBLE);
            rq.transform(getMaxSizeTransformation());
        }
        return rq;
    }

    /**
     * maxSize is read from preferences when the transformation is created, not when it runs. The
     * longer side is scaled to maxSize while keeping the aspect ratio. Example: 4000x3000 with
     * maxSize 1024 gives 1024x768, and 1000x2000 with maxSize 800 gives 400x800. Images that
     * already fit are returned untouched.
     */
    private static Transformation getMaxSizeTransformation() {
        final int maxSize = MainApp.getPrefs().limitImageDownloadSize();
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int width = source.getWidth();
                int height = source.getHeight();

                if (width > maxSize || height > maxSize) {
                    int targetWidth;
                    int targetHeight;

                    // scale on larger side
                    if (height > width) {
                        targetHeight = maxSize;
                        // Aspect is below 1 here, so the shorter side shrinks proportionally; the
                        // int cast truncates. Example: 0.5 * 800 = 400.
                        float aspect = width / (float) height;
                        targetWidth = (int) (aspect * targetHeight);
                    } else if ((width > height)) {
                        targetWidth = maxSize;
                        float aspect = height / (float) width;
                        targetHeight = (int) (aspect * targetWidth);
                    } else if (height == width) {
                        targetHeight = maxSize;
                        targetWidth = maxSize;
                    } else {
                        targetHeight = height;
                        targetWidth = width;
                    }

                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso requires a transformation that returns a new bitmap to recycle the
                    // source. createScaledBitmap can hand back the source itself, which must not
                    // be recycled.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    source = result;
                }
                return source;
            }

            @Override
            public String key() {
                return "MaxTransformation";
            }
        };
    }

    /**
     * Returns the same source object that getRequestCreator loads for each type: a String, a File,
     * or a StorageDocument for folders without a file. Callers branch on the runtime type. Keep
     * the two switches in step, or cache invalidation misses the loaded entry.
     */
    public static Object getImageFileOrUrl(BaseNetworkContact person, boolean smallImage) {
        Object uri;
        switch (person.getType().getId()) {
            case BaseDef.WhatsApp:
                WhatsAppContact whatsAppPerson = (WhatsAppContact) person;
                uri = whatsAppPerson.getRootRequestString();
                break;
            case BaseDef.Viber:
                ViberContact viberPerson = (ViberContact) person;
                uri = viberPerson.getImageFile();
                break;
            case BaseDef.GooglePlus:
                GooglePlusContact gPerson = (GooglePlusContact) person;
                uri = gPerson.getImageUrl(smallImage);
                break;
            case BaseDef.Twitter:
                TwitterContact twuser = (TwitterContact) person;
                uri = twuser.getImageUrl(smallImage);
                break;
            case BaseDef.Instagram:
                InstagramContact iuser = (InstagramContact) person;
                uri = iuser.getImageUrl();
                break;
            case BaseDef.Facebook:
                FacebookContact fbuser = (FacebookContact) person;
                uri = fbuser.getImageUrl(smallImage);
                break;
            case BaseDef.Folder:
                FolderContact folder = (FolderContact) person;
                if (folder.getImageFile() != null)
                    uri = folder.getImageFile();
                else
                    uri = folder.getImageDocument();
                break;
            case BaseDef.VKontakte:
                VKontakteContact svuser = (VKontakteContact) person;
                uri = svuser.getImageUrl(smallImage);
                break;
            case BaseDef.LinkedIn:
                LinkedInContact lIuser = (LinkedInContact) person;
                uri = lIuser.getImageUrl(smallImage);
                break;
            case BaseDef.Url:
                UrlContact urlPerson = (UrlContact) person;
                uri = urlPerson.getImageUrl();
                break;
            case BaseDef.Hike:
                HikeContact hikeuser = (HikeContact) person;
                uri = hikeuser.getImageFile();
                break;
            case BaseDef.Xing:
                XingContact xingUser = (XingContact) person;
                uri = xingUser.getImageUrl(smallImage);
                break;
            default:
                throw new RuntimeException("Image File Path for " + person.getType() + " not implemented yet!");
        }
        return uri;
    }

    /**
     * The preference is read on every call, so toggling square images affects the next request. A
     * null request is returned unchanged.
     */
    private static RequestCreator updateRQ(RequestCreator rq) {
        if (rq != null && MainApp.getPrefs().forceSquareImages())
            rq = rq.transform(CROP_TRANSFORM);
        return rq;
    }

    /**
     * Without a listener the bitmap goes straight into the view without fade. With a listener a
     * Target is used instead and the view is set by hand once loading finishes.
     */
    private static void finishLoad(RequestCreator rq, final ImageView view, final IImageLoadListener listener) {
        rq = updateRQ(rq);

        if (listener == null) {
            rq.noFade().into(view);
        } else {
            // keep the target referenced via the view's tag while loading
            Target target = (Target) view.getTag(R.id.tag_target);
            if (target == null) {
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Width and height are those of the bitmap after every transformation,
                        // such as max size and square crop, not of the source image.
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        view.setImageBitmap(bitmap);
                        listener.onImageFinished(false, width, height);
                        L.d(ImageUtil.class, "onBitmapLoaded");
                        // Clearing the tag after completion makes the next load build a new Target
                        // with the current listener.
                        view.setTag(R.id.tag_target, null);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        L.d(ImageUtil.class, "onBitmapFailed");
                        // Failure is reported as error true with zero dimensions; the placeholder
                        // or old image stays in the view.
                        listener.onImageFinished(true, 0, 0);
                        view.setTag(R.id.tag_target, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        L.d(ImageUtil.class, "onPrepareLoad");
                    }
                };
                view.setTag(R.id.tag_target, target);
            }
            rq.into(target);
        }
    }

    public static void cancelLoad(ImageView view) {
        // Cancels requests whose target is this ImageView. Loads started through a Target in
        // finishLoad are not keyed by the view.
        PicassoManager.getPicasso().cancelRequest(view);
    }

    // -------------------------
    //  METHODEN FÜR MD5 CHECK
    // -------------------------


    public static byte[] convertImageToByteArray(Bitmap bmp, boolean compress) {
        // compress true produces JPEG bytes at quality 100. false copies the raw pixels, whose
        // length equals getByteCount. The two modes give different bytes for the same bitmap, so
        // hashes are only comparable within one mode.
        byte[] byteArray;
        if (compress) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        } else {
            // The buffer is sized exactly to the pixel data, so copyPixelsToBuffer fills it
            // completely and array() returns just those bytes.
            ByteBuffer buffer = ByteBuffer.allocate(getByteCount(bmp));
            bmp.copyPixelsToBuffer(buffer);
            byteArray = buffer.array();
        }
        return byteArray;
    }

    public static String getPictureMd5Hash(Bitmap bitmap, boolean compress, SimpleResult result) {
        // bei Speicherproblemen wird ein zweiter Versuch gemacht, bevor der Fehler gemeldet wird
        result.reset();
        String hash = null;
        try {
            hash = getInternalPictureMd5Hash(bitmap, compress);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            L.e(ImageUtil.class, "OutOfMemoryError - Versuch 1:" + e.getMessage());
            // versuch 2
            System.gc();
            try {
                hash = getInternalPictureMd5Hash(bitmap, compress);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                L.e(ImageUtil.class, "OutOfMemoryError - Versuch 2:" + e1.getMessage());
                result.set(e1.getMessage());
            }
        }

        return hash;
    }

    /**
     * A null bitmap yields null. The bytes are decoded as UTF-8 into a String, which is encoded
     * back with the default charset, and those bytes are fed to MD5 in chunks.
     */
    private static String getInternalPictureMd5Hash(Bitmap bitmap, boolean compress) {

        String result = null;

        if (bitmap != null) {
            MessageDigest md;

            byte[] data = convertImageToByteArray(bitmap, compress);

            String md5;
            try {
                md5 = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                L.e(ImageUtil.class, e1);
                return result;
            }

            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex2) {
                L.e(ImageUtil.class, ex2);
                return result;
            }

            // 8 MB per step
            int byteCount = md5.getBytes().length;
            int perStep = 8 * 1024 * 1024;
            // Example: 20 MiB gives steps = ceil(20 / 8) = 3; the last step covers 20 - 16 = 4
            // MiB. Zero bytes give zero steps and the digest of empty input.
            int steps = (int) Math.ceil(byteCount / (double) perStep);
            L.d(ImageUtil.class, "ByteCount/Steps: " + byteCount + "/" + steps);
            for (int i = 0; i < steps; i++) {
                // Only the final step takes the remainder; every earlier step takes a full 8 MiB.
                int count = i == steps - 1 ? byteCount - i * perStep : perStep;
                int offset = i * perStep;
                md.update(md5.getBytes(), offset, count);
            }
            result = calcHash(md);
        }
        return result;
    }

    private static String calcHash(MessageDigest digest) {
        // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
        // starting with a zero byte gives fewer than 32 hex digits. Stored and compared hashes
        // share this form.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    private static int getByteCount(Bitmap bmp) {
        int byteCount;
        // Before API 12, Bitmap.getByteCount is unavailable, so rows times row stride is used.
        // Example: 100x50 ARGB_8888 gives 400 * 50 = 20000 bytes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            byteCount = bmp.getRowBytes() * bmp.getHeight();
        } else {
            byteCount = bmp.getByteCount();
        }
        return byteCount;
    }

    public static boolean checkForFacebookDefaultImage(Bitmap bitmap, String hash) {
        // True when the hash equals either of two fixed hash strings; the bitmap itself is not
        // inspected. A null hash throws NullPointerException.
        return hash.equals("a070019e971cb50751e1fc386a18b19") || hash.equals("7b255b3257136a71c13af5044d2fdc0");
    }

    public static CheckImageData checkImage(String location, SimpleResult result, IBitmapProvider oldBitmapProvider, IBitmapProvider newBitmapProvider, String lastInputHash, String lastContactHash) {

        // Step 1 - aktuelles Bild laden
        final CheckImageData data = new CheckImageData();
        // Without a current image, the hash stays empty and no load is attempted. Every failure
        // path frees all bitmaps held in data before returning null.
        if (oldBitmapProvider.hasImage()) {
            data.currentImage = oldBitmapProvider.getBitmap(result);
            // result.get() reports the error the provider recorded; wrapError adds a readable
            // message from the given string resource.
            if (result.get()) {
                result.wrapError(MainApp.get(), R.string.error_current_picture_could_not_be_loaded);
                L.d(ContactsUtil.class, result.getError());
                data.freeAll();
                return null;

            }

            // Step 2 - Hash des aktuellen Bildes ermitteln
            data.currentImageHash = getPictureMd5Hash(data.currentImage, false, result);
            // The current bitmap is released right after hashing, before the new one is loaded, so
            // both are never in memory at once. Its hash uses raw pixels.
            data.freeCurrentImage();
            if (result.get()) {
                result.wrapError(MainApp.get(), R.string.error_current_pictures_hash_could_not_be_calculated);
                L.d(ContactsUtil.class, result.getError());
                data.freeAll();
                return null;
            }
        } else {
            data.currentImage = null;
            // An empty hash means no current image. It still counts as an outside change unless
            // lastContactHash is also empty.
            data.currentImageHash = "";
        }


        // Step 3 - neues Bild laden
        data.newImage = newBitmapProvider.getBitmap(result);
        if (result.get()) {
            result.wrapError(MainApp.get(), R.string.error_possible_new_picture_could_not_be_loaded);
            L.d(ContactsUtil.class, result.getError());
            data.freeAll();
            return null;
        }

        // Step 4 - Hash des neuen Bildes ermitteln
        data.newImageHash = getPictureMd5Hash(data.newImage, true, result);
        // The new image is hashed from its JPEG bytes, unlike the current image's raw-pixel hash.
        if (result.get()) {
            result.wrapError(MainApp.get(), R.string.error_current_pictures_hash_could_not_be_calculated);
            L.d(ContactsUtil.class, result.getError());
            data.freeAll();
            return null;
        }

        // A match with the fixed hashes ends the check with null, exactly like an error; callers
        // cannot tell the two apart from the return value.
        if (checkForFacebookDefaultImage(data.newImage, data.newImageHash)) {
            L.d(ContactsUtil.class, "FACEBOOK STANDARD BILD GEFUNDEN!");
            data.freeAll();
            return null;
        }

        // Step 5 - Hashes vergleichen
        data.imageChangedOutside = false;
        // Both flags are reset before being set from the comparisons below.
        data.imageChanged = false;
        // A missing lastContactHash counts as changed, so the first check of a contact always
        // reports an outside change. Example: null versus "" gives true.
        if (lastContactHash == null || !lastContactHash.equals(data.currentImageHash)) {
            // das Bild wurde von Außen geändert!
            data.imageChangedOutside = true;
        }

        // Unlike the contact hash, a null lastInputHash counts as unchanged, so only a known
        // earlier input hash can flag a new picture.
        if (lastInputHash != null && !lastInputHash.equals(data.newImageHash)) {
            data.imageChanged = true;
        }

        // changeFound is true if either source changed; data keeps both hashes for the caller to
        // store.
        data.changeFound = data.imageChangedOutside || data.imageChanged;
        return data;
    }

    // ------------------------------
    // Picasso Klasse für Instantierung
    // ------------------------------

    public static class PicassoManager {

        /**
         * Assigned only by the private constructor and read by getPicasso.
         */
        private static Picasso picassoInstance = null;

        /**
         * The constructor stores the instance in the static field as a side effect. It is built
         * with the application context from MainApp.get() and registers RootRequestBuilder as an
         * extra request handler.
         */
        private PicassoManager() {
            Picasso.Builder builder = new Picasso.Builder(MainApp.get());
            builder.addRequestHandler(new RootRequestBuilder());
            picassoInstance = builder.build();
        }

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        public static synchronized Picasso getPicasso() {
            if (picassoInstance == null)
                new PicassoManager();
            return picassoInstance;
        }
    }

    public static class CropSquareTransformation implements Transformation {

        @Override
        public Bitmap transform(final Bitmap source) {
            // The crop keeps the centred square of the shorter side. Example: 300x200 gives size
            // 200, x 50, y 0.
            final int size = Math.min(source.getWidth(), source.getHeight());

            final int x = (source.getWidth() - size) / 2;
            final int y = (source.getHeight() - size) / 2;

            final Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap may hand back the source itself, for example when it is already square;
            // recycling it then would destroy the returned bitmap.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso adds this key to the cache key, so cropped and uncropped versions of one
            // image are cached separately.
            return "square()";
        }
    }

}
