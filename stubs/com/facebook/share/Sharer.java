// Stand-in for the Facebook SDK's Sharer (a sign-in/share service, not available here).
package com.facebook.share;

public interface Sharer {
    final class Result {
        private Result() {}
    }
}
