package shared.core.common.push;

/**
 * Names the log of push handling.
 */
public final class PushLogTag {
}
