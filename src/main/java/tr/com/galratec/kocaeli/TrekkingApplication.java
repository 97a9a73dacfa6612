/*
 * On process start, starts Crashlytics through Fabric, stores the application context in a
 * process-wide static map, then initializes Fresco with a disk cache on external storage.
 */
package tr.com.galratec.kocaeli;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

public class TrekkingApplication extends Application {
    /**
     * Keys are plain strings, so a second put with the same key replaces the earlier value.
     */
    private static HashMap<String,Object> sharedValues=new HashMap<>();
    public static void putSharedValue(String key,Object object){
        sharedValues.put(key,object);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        storeApplicationContext(getApplicationContext());

        //Uygulama icinde kullanilacak olan image cache islemleri icin kullaniliyor. Fresco Kütüphanesi kullanılıyor.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), getString(R.string.cache_directory_folder_name)))
                .setBaseDirectoryName(getString(R.string.cache_directory_folder_name))
                .setMaxCacheSize(209715200L)
                .build();

        // The disk cache built above is capped at 209715200 bytes (200 × 1024 × 1024), in a folder
        // named by the cache_directory_folder_name resource; this pipeline makes it Fresco's main
        // disk cache.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();

        Fresco.initialize(this, config);
    }

    private static void storeApplicationContext(Context context){
        putSharedValue("applicationcontext",context);
    }
}
