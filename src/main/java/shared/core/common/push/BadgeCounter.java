package shared.core.common.push;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many push notifications this process has posted.
 */
public final class BadgeCounter {

    public final AtomicInteger notificationCount = new AtomicInteger();

    public static final class Holder {
        public static final BadgeCounter INSTANCE = new BadgeCounter();
    }
}
