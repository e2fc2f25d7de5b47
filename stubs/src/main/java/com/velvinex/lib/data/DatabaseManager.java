// Replacement for arcadia-lib's database manager: JDBC connections to the URL in the system property
// arcadia.db.url (with arcadia.db.user and arcadia.db.password), and one worker thread for writes.
package com.velvinex.lib.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DatabaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("arcadia_lib");
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "arcadia-db");
        t.setDaemon(true);
        return t;
    });

    private DatabaseManager() {}

    /** True when arcadia.db.url names a JDBC URL. */
    public static boolean isDatabaseActive() {
        String url = System.getProperty("arcadia.db.url");
        return url != null && !url.isBlank();
    }

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("arcadia.db.url"),
                System.getProperty("arcadia.db.user", "root"), System.getProperty("arcadia.db.password", ""));
    }

    /** Runs {@code task} on the worker thread; a failure is logged. */
    public static void executeAsync(Runnable task) {
        PENDING.incrementAndGet();
        WORKER.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                LOGGER.error("Async task failed", e);
            } finally {
                PENDING.decrementAndGet();
            }
        });
    }

    /** Waits until the worker has run every task handed to it, those that tasks handed on included. */
    public static void drain() {
        while (PENDING.get() > 0) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
