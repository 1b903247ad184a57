/*
 * Shows customer photos in ImageViews, using the key in parameters[4] both to find a local photo
 * file and as a cache key. If the memory cache already holds that photo, it is shown at once;
 * otherwise a placeholder is shown and a Hessian "loadAttachmentByKeyValue" request to the
 * attachment servlet fetches the bytes. When a cached photo was shown and a refresh is asked for,
 * a "getFileIdAndExtension" request runs instead. Its handler compares the returned file id with
 * the id inside the cache key, then either keeps the cached bitmap or downloads again and deletes
 * the stale entry. Only initialize creates imageCache, and the handler reads it, so initialize
 * must run before any loadImage.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.caucho.asychttp.AsyncHttpClient;
import com.caucho.asychttp.HessianHttpResponseHandler;
import com.caucho.asychttp.HessianRequestParams;
import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.hessian.RemoteHttpHeader;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.eagent.bmodel.AttachmentBO;
import com.norraria.cachefu.ImageCache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 图片加载，拥有设置缓存键值的功能，方便 图片更新操作
 */
public class TPAgentCustomerImageLoader {

    /**
     * One static client sends the requests of every load, so requests from different views share
     * it.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    private static TPAgentCustomerImageLoader instance;
    private static Context loaderContext;

    private final int DEFAULT_POOL_SIZE = 3;

    private ImageCache imageCache;
    /**
     * 60 * 24 = 1440 minutes, passed as the cache expiration when initialize builds the cache.
     */
    private long expirationInMinutes = 60 * 24;

    public TPAgentCustomerImageLoader() {
        super();
    }

    /**
     * Lazily creates the shared loader; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized TPAgentCustomerImageLoader instance() {
        if (instance == null) {
            instance = new TPAgentCustomerImageLoader();
        }
        return instance;
    }

    /**
     * The cache and its disk directory are set up only on the first call; later calls just replace
     * the stored context and return the same loader.
     */
    public static synchronized TPAgentCustomerImageLoader initialize(Context context) {
        loaderContext = context;

        if (instance().imageCache == null) {
            instance().imageCache = new ImageCache(25, instance().expirationInMinutes, instance().DEFAULT_POOL_SIZE);
            instance().imageCache.setDiskCacheEnabled(SysSDCardCacheDir.getAgentCustomerPhotoDir().getAbsolutePath());
        }

        return instance();
    }

    /**
     * parameters must have at least five elements: index 4 is the photo key, and the whole array
     * is sent as the remote method's arguments.
     */
    private void setImage(ImageView imageView, Object[] parameters, Drawable dummyDrawable,
            Drawable errorDrawable, boolean isbg, boolean isNeedRefresh) {

        ImageLoaderResponseHandler responseHandler = new ImageLoaderResponseHandler(imageView);
        responseHandler.setDefaultImages(dummyDrawable, errorDrawable);
        responseHandler.setIsbg(isbg);
        // String.valueOf turns a null element into the text "null" rather than null.
        String imageUrl = String.valueOf(parameters[4]);

        // For a blank key nothing happens: no placeholder is set and no request is sent.
        if (!StringUtils.isTrimEmpty(imageUrl)) {

            boolean isSetImage = false;
            File cacheFile = getLocalCustomerPhoto(imageUrl);

            // A matching file needs more than one byte of content; its file name then becomes the
            // cache key, and isSetImage is true only if that key is in memory and decodes to a
            // bitmap.
            if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 1) {
                imageUrl = cacheFile.getName();
                isSetImage = responseHandler.setImage(imageUrl);
            }

            LogUtils.d("imageUrl " + imageUrl);

            // The handler keeps either the local file name or the raw key; onSuccess derives the
            // new cache key from it.
            responseHandler.setImageUrl(imageUrl);

            if (isSetImage) {

                responseHandler.setNeedRefresh(isNeedRefresh);
                // Refresh asks the server only for the current file id and extension, so onSuccess
                // can tell whether the cached file is out of date without downloading it.
                if (isNeedRefresh) {
                    HessianRequestParams param = new HessianRequestParams("getFileIdAndExtension");
                    param.setMethodUrl((String) SysConfigConstantKit
                            .getInstance()
                            .getRemoteBaseConstantsValueByKey("insertURL")
                            + "/servlet/hessian/com.evletix.intserv.sinopec.AttachmentServlet");
                    param.setMethodParams(parameters);
                    param.setHttpRequestHeader(RemoteHttpHeader
                            .getRemoteHttpHeader(0));
                    responseHandler.setParam(param);
                    httpClient.post(null, param, responseHandler);
                }
            } else {
                // No cached bitmap was shown, so the placeholder (which may be null) goes up while
                // the full download runs.
                if (isbg) {
                    imageView.setBackgroundDrawable(dummyDrawable);
                } else {
                    imageView.setImageDrawable(dummyDrawable);
                }

                HessianRequestParams param = new HessianRequestParams(
                        "loadAttachmentByKeyValue");
                param.setMethodUrl((String) SysConfigConstantKit
                        .getInstance()
                        .getRemoteBaseConstantsValueByKey("insertURL")
                        + "/servlet/hessian/com.evletix.intserv.sinopec.AttachmentServlet");
                param.setMethodParams(parameters);
                param.setHttpRequestHeader(RemoteHttpHeader
                        .getRemoteHttpHeader(0));
                responseHandler.setParam(param);
                httpClient.post(null, param, responseHandler);
            }
        }
    }

    public static void loadImage(ImageView imageView, Object[] parameters, Drawable dummyDrawable,
            Drawable errorDrawable) {
        instance().setImage(imageView, parameters, dummyDrawable, errorDrawable, false, false);
    }

    public static void loadImage(ImageView imageView, Object[] parameters, Drawable dummyDrawable,
            Drawable errorDrawable, boolean isbg, boolean isNeedRefresh) {
        instance().setImage(imageView, parameters, dummyDrawable, errorDrawable, isbg, isNeedRefresh);
    }

    public static void loadImage(ImageView imageView, Object[] parameters, Drawable dummyDrawable,
            Drawable errorDrawable, boolean isbg) {
        instance().setImage(imageView, parameters, dummyDrawable, errorDrawable, isbg, false);
    }

    public static void loadImage(ImageView imageView, Object[] parameters) {
        instance().setImage(imageView, parameters, null, null, false, false);
    }

    /**
     * One handler serves one request and carries that request's view, key, placeholder images and
     * target (background or foreground).
     */
    class ImageLoaderResponseHandler extends HessianHttpResponseHandler {

        String imageUrl;
        int width;
        int height;
        ImageView imageView;
        Drawable dummyDrawable;
        Drawable errorDrawable;
        Drawable downloadDrawable;
        HessianRequestParams param;
        boolean isbg = false;
        boolean isNeedRefresh = false;

        public ImageLoaderResponseHandler(ImageView imageView) {
            super(null, AttachmentBO.class);
            this.imageView = imageView;
            // Layout params must already be set on the view, or this throws; the values may be the
            // negative MATCH_PARENT or WRAP_CONTENT constants, and they are passed to the cache as
            // is.
            width = imageView.getLayoutParams().width;
            height = imageView.getLayoutParams().height;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setParam(HessianRequestParams param) {
            this.param = param;
        }

        public void setNeedRefresh(boolean isNeedRefresh) {
            this.isNeedRefresh = isNeedRefresh;
        }

        public void setIsbg(boolean isbg) {
            this.isbg = isbg;
        }

        public void setDefaultImages(Drawable dummyDrawable, Drawable errorDrawable) {
            this.dummyDrawable = dummyDrawable;
            this.errorDrawable = errorDrawable;
        }

        @Override
        public void onStart(IRemoteResponse context) {
            super.onStart(context);
        }

        @Override
        public void onSuccess(IRemoteResponse context, Object object) {
            LogUtils.d("image  onSuccess");
            AttachmentBO imageAttachment = (AttachmentBO) object;

            byte[] imageData = null;
            // A null attachment leaves fileId and imageData null, so the dummy is shown below.
            Long fileId = null;
            if (imageAttachment != null) {
                imageData = imageAttachment.getFileContent();
                fileId = imageAttachment.getFileId();
            }

            // Bytes came back, so they are stored under a key built from the part of the old key
            // before its first underscore. For example, if the id is 77 and getExtension returns
            // ".jpg", then "C1001_55.jpg" becomes "C1001_77.jpg" and a raw key "C1001" also
            // becomes "C1001_77.jpg".
            if (imageData != null) {
                if (imageUrl != null) {
                    if (imageUrl.contains("_")) {
                        imageUrl = imageUrl.substring(0, imageUrl.indexOf("_")) + "_"
                                + imageAttachment.getFileId() + imageAttachment.getExtension();
                        // put stores the bytes and returns a bitmap for this view's size;
                        // setImage(Bitmap) falls back to the error image if that bitmap is null.
                        Bitmap bmp = imageCache.put(imageUrl, imageAttachment.getFileContent(), width, height);
                        setImage(bmp);
                    } else {
                        imageUrl = imageUrl + "_" + imageAttachment.getFileId() + imageAttachment.getExtension();
                        Bitmap bmp = imageCache.put(imageUrl, imageAttachment.getFileContent(), width, height);
                        setImage(bmp);
                    }
                } else {
                    if (errorDrawable != null) {
                        if (isbg) {
                            imageView.setBackgroundDrawable(errorDrawable);
                        } else {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    }
                }
            } else {
                // Only an id came back, which is the reply to a refresh request.
                if (fileId != null && imageData == null) {
                    if (imageUrl != null) {
                        // The ids match, so the cached bitmap is current and is shown again from
                        // the cache.
                        if (keyHasFileId(imageUrl, fileId)) {
                            Bitmap bmp = imageCache.get(imageUrl, width, height);
                            setImage(bmp);
                        } else {
                            // The id changed: a fresh handler starts again from the original
                            // parameters[4] key, so that a successful download builds its new key
                            // from that key and not from the stale file name.
                            ImageLoaderResponseHandler newResponseHandler = new ImageLoaderResponseHandler(imageView);
                            newResponseHandler.setImageUrl((String) param.getMethodParams()[4]);
                            newResponseHandler.setDefaultImages(dummyDrawable, errorDrawable);
                            newResponseHandler.setIsbg(isbg);
                            HessianRequestParams newParam = new HessianRequestParams("loadAttachmentByKeyValue");
                            newParam.setMethodUrl((String) SysConfigConstantKit.getInstance()
                                    .getRemoteBaseConstantsValueByKey("insertURL")
                                    + "/servlet/hessian/com.evletix.intserv.sinopec.AttachmentServlet");
                            newParam.setMethodParams(param.getMethodParams());
                            newParam.setHttpRequestHeader(RemoteHttpHeader.getRemoteHttpHeader(0));
                            newResponseHandler.setParam(param);
                            httpClient.post(null, newParam, newResponseHandler);

                            final String oldImageUrl = new String(imageUrl);
                            // The disk file's path comes from the cache's own key-to-filename
                            // mapping, and then the memory entry is dropped as well, so the stale
                            // key cannot be served again.
                            final File oldFile = new File(imageCache.getDiskCacheDirectory(),
                                    imageCache.getFileNameForKey(oldImageUrl));
                            if (oldFile.exists()) {
                                LogUtils.d("delete old File == " + oldFile.getAbsolutePath());
                                oldFile.delete();
                            }
                            imageCache.remove(oldImageUrl);

                            if (dummyDrawable != null) {
                                if (isbg) {
                                    imageView.setBackgroundDrawable(dummyDrawable);
                                } else {
                                    imageView.setImageDrawable(dummyDrawable);
                                }
                            }
                        }
                    } else {
                        // An id with no key to compare against counts as an error.
                        if (errorDrawable != null) {
                            if (isbg) {
                                imageView.setBackgroundDrawable(errorDrawable);
                            } else {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }
                    }
                } else {
                    // The dummy image is set only if one was given; otherwise the view keeps what
                    // it showed.
                    if (dummyDrawable != null) {
                        if (isbg) {
                            imageView.setBackgroundDrawable(dummyDrawable);
                        } else {
                            imageView.setImageDrawable(dummyDrawable);
                        }
                    }
                }
            }
        }

        /**
         * With no error image, the view keeps the placeholder or cached photo it already had.
         */
        @Override
        public void onFailure(IRemoteResponse context, Throwable error) {
            if (errorDrawable != null) {
                if (isbg) {
                    imageView.setBackgroundDrawable(errorDrawable);
                } else {
                    imageView.setImageDrawable(errorDrawable);
                }

            }
        }

        @Override
        public void onFinish(IRemoteResponse context) {
            super.onFinish(context);
        }

        /**
         * Returns true only when the key is in memory and decodes to a non-null bitmap; any other
         * case shows the placeholder, and the caller then downloads. The placeholder must be a
         * BitmapDrawable, or the cast throws.
         */
        boolean setImage(String imageUrl) {
            Bitmap bitmap;
            boolean isSet = false;

            if (imageCache.containsKeyInMemory(imageUrl)) {
                bitmap = imageCache.getBitmap(imageUrl, width, height);
                if (bitmap != null) {
                    setImage(bitmap);
                    isSet = true;
                } else {
                    if (dummyDrawable != null) {
                        bitmap = ((BitmapDrawable) dummyDrawable).getBitmap();
                        setImage(bitmap);
                    }
                }
            } else {
                if (dummyDrawable != null) {
                    bitmap = ((BitmapDrawable) dummyDrawable).getBitmap();
                    setImage(bitmap);
                }
            }
            return isSet;
        }

        void setImage(Bitmap bitmap) {
            Bitmap image;

            // A null bitmap is swapped for the error image, which must be a BitmapDrawable; if
            // both are null the view is left unchanged.
            if (bitmap == null && errorDrawable != null) {
                image = ((BitmapDrawable) errorDrawable).getBitmap();
            } else {
                image = bitmap;
            }

            if (image != null) {
                if (imageView instanceof ImageView) {
                    // isbg chooses the target: true sets a background drawable, false sets the
                    // image content.
                    if (isbg) {
                        imageView.setBackgroundDrawable(new BitmapDrawable(image));
                    } else {
                        imageView.setImageBitmap(image);
                    }
                } else {
                    imageView.setBackgroundDrawable(new BitmapDrawable(image));
                }
            }
        }
    }

    /**
     * True when the file id part of a "prefix_fileId.ext" key equals the given id.
     */
    private static boolean keyHasFileId(String key, Long fileId) {
        // The last underscore is used. For "C1001_77.jpg" with id 77, idPart is "77.jpg", which is
        // cut to "77" and matches; a key with no underscore never matches.
        int underscore = key.lastIndexOf('_');
        if (underscore < 0) {
            return false;
        }
        String idPart = key.substring(underscore + 1);
        int dot = idPart.indexOf('.');
        if (dot >= 0) {
            idPart = idPart.substring(0, dot);
        }
        return idPart.equals(String.valueOf(fileId));
    }

    /**
     * 从本地SD卡获取指定的 员工的客户图片
     * @param precustId 客户编号
     * @return 返回存储 本地 图片的实体类
     */
    public static File getLocalCustomerPhoto(final String precustId) {

        // A name matches only if the key appears after its first character (indexOf > 0), so names
        // that start with the key are rejected; names containing "temp" are always skipped.
        File[] localFile = SysSDCardCacheDir.getAgentCustomerPhotoDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return (filename.indexOf(precustId) > 0 && !filename.contains("temp"));
            }
        });

        File curFile = null;
        // listFiles returns null when the directory cannot be listed, and the result is then null.
        // Otherwise the last match is taken, and the File API does not fix the order of the listed
        // files.
        if (localFile != null && localFile.length > 0) {
            curFile = localFile[localFile.length - 1];
        }
        return curFile;
    }
}
