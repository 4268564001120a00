package com.talvemex.fqgamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.result.IResult;
import com.talvemex.fqgamesdk.server.StandInGameServer;
import com.talvemex.fqgamesdk.utils.IpUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The stand-in game server, one per test JVM: RetrofitUtils reads UrlConfig.baseUrl once, so every
 * test that reaches the network calls get() before its first request. It answers IpUtils' region
 * lookup too.
 */
public final class TestServer {
    private static StandInGameServer server;

    public static synchronized StandInGameServer get() {
        if (server == null) {
            server = StandInGameServer.start();
            UrlConfig.baseUrl = server.baseUrl();
            IpUtils.ipLookupUrl = server.baseUrl() + "cityjson?ie=utf-8";
        }
        return server;
    }

    /**
     * Drives the main looper, its clock moving on with real time, until the condition holds
     * (answers arrive there); at most 10 s.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A game callback that records "success:<result>" or "fail:<error>" in the list. */
    public static IResult<String> recorder(List<String> got) {
        return new IResult<String>() {
            @Override public void onSuccess(String result) { got.add("success:" + result); }
            @Override public void onFail(String error) { got.add("fail:" + error); }
        };
    }

    /** Sends one request through RetrofitUtils and returns the answer its observer received. */
    public static <T> ResultContent<T> call(Consumer<Observer<ResultContent<T>>> request) {
        get();
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Observer<ResultContent<T>>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(ResultContent<T> result) { answer.set(result); }
            @Override public void onError(Throwable e) { answer.set(e); }
            @Override public void onComplete() { }
        });
        idleUntil(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) throw new AssertionError((Throwable) answer.get());
        @SuppressWarnings("unchecked") ResultContent<T> result = (ResultContent<T>) answer.get();
        return result;
    }
}
