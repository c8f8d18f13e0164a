/*
 * Sets up process-wide services when the application starts. attachBaseContext installs a crash
 * handler that logs the whole cause chain and then passes the crash to the handler installed
 * before it. onCreate records the singleton, configures the OkGo HTTP client, initialises the Rong
 * IM SDK, configures LiveEventBus and starts LoopService, in that order. getInstance returns null
 * until onCreate has run.
 */
package com.valrador.his;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrador.his.Utils.LoopService;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    private static MyApp app;
    private Intent intent;

    public static MyApp getInstance() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed this early so that crashes thrown during onCreate are logged as well.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so that code they trigger can already reach the
        // instance through getInstance.
        app = this;
        initOkgo();
        im();
        // Observers receive events even while their lifecycle owner is not active, and event data
        // is kept when no observer remains.
        LiveEventBus
                .config()
                .lifecycleObserverAlwaysActive(true)
                .autoClear(false);

        intent = new Intent(this, LoopService.class);
        startService(intent);

    }

    @Override
    public void onTerminate() {
        // Android calls this only in emulated process environments, not on production devices, so
        // cleanup placed here would not run.
        super.onTerminate();

    }

    private void initOkgo() {

        //0.创建okhttpclient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //超时时间
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        // Read and connect time out after 60 s, but the write timeout is 60 * 1000 * 10 ms, that
        // is 600000 ms or ten minutes.
        builder.writeTimeout(60 * 1000 * 10, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        //数据库Cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));


        //向Header中放入数据
        HttpHeaders headers = new HttpHeaders();
        headers.put("commonHeaderKey1", "commonHeaderValue1");    //header不支持中文，不允许有特殊字符
        headers.put("commonHeaderKey2", "commonHeaderValue2");

        //向Param中放入数据
        HttpParams params = new HttpParams();
        params.put("commonParamsKey1", "commonParamsValue1");     //param支持中文,直接传,不要自己编码
        params.put("commonParamsKey2", "这里支持中文参数");


        //2.初始化OkGo
        OkGo.getInstance().init(this)    //必须调用初始化
                //局全的http相关配置
                .setOkHttpClient(builder.build())
                //设置请求的缓存的模式
                .setCacheMode(CacheMode.NO_CACHE)
                //全局的缓存过期时间
                .setCacheTime(-1)
                //全局的重试次数
                .setRetryCount(10);
    }

    /**
     * 初始化融云SDK
     */
    private void im() {
        // The push config is set before RongIM.init so that it is in place when the SDK starts.
        RongPushClient.setPushConfig(new PushConfig.Builder()
                .enableFCM(true).build());

        RongIM.init(this, "RONG_APP_KEY_PLACEHOLDER");
    }


    //异常处理
    public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        // The handler that was in place before, which ends the crashed app.
        private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The original is saved because the loop below walks the parameter down to null, and
            // the previous handler must still get the top-level throwable.
            Throwable crash = throwable;

            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);

            // Walks the cause chain: for a RuntimeException wrapping an IOException, the outer
            // trace is printed first and then the inner one.
            while (throwable != null) {
                throwable.printStackTrace(writer);
                throwable = throwable.getCause();
            }

            Log.e("cause", stringWriter.toString());
            writer.close();
            // When no handler was installed earlier, this returns right after logging.
            if (previous != null) {
                previous.uncaughtException(thread, crash);
            }
        }
    }
}
