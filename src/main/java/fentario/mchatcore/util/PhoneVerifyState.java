/*
 * Tracks one phone number's verification progress: verify and resend counts, when the current
 * resend wait began, a local id and a default flag. Wait times come from
 * CodeLimitStore.getResendIntervals(), indexed by resentCodeTimes minus one. toJson serialises the
 * fields under m-prefixed keys.
 */
package fentario.mchatcore.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneVerifyState {
    final CodeLimitStore intervals;
    public int localId;
    public boolean isDefault;
    public String phoneNumber;
    public int verifyCodeTimes;
    public int resentCodeTimes;
    public long resentCodeStartTime;

    public PhoneVerifyState(CodeLimitStore intervals) {
        this.intervals = intervals;
        this.localId = 0;
        this.isDefault = false;
        this.phoneNumber = null;
        this.verifyCodeTimes = 0;
        this.resentCodeTimes = 0;
        this.resentCodeStartTime = 0L;
    }

    /**
     * resentCodeTimes must be between 1 and the interval array's length, or the index is out of
     * range.
     */
    public final int maxWaitSeconds() {
        return CodeLimitStore.getResendIntervals()[this.resentCodeTimes - 1];
    }

    // Seconds left before another code may be resent, clamped to [0, maxWaitSeconds()].
    public final int remainingSeconds() {
        // Milliseconds are truncated to whole seconds: an interval of 60 with 15,500 ms elapsed
        // gives 60 - 15 = 45. A start time in the future makes elapsed negative, and the result is
        // clamped down to the interval.
        long elapsed = System.currentTimeMillis() - this.resentCodeStartTime;
        int remaining = (int)(CodeLimitStore.getResendIntervals()[this.resentCodeTimes - 1] - elapsed / 1000);
        if (remaining < 0) {
            remaining = 0;
        }
        if (remaining > this.maxWaitSeconds()) {
            remaining = this.maxWaitSeconds();
        }
        return remaining;
    }

    public final JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("mPhoneNumber", this.phoneNumber);
            j.put("mIsDefault", this.isDefault);
            j.put("mVerifyCodeTimes", this.verifyCodeTimes);
            j.put("mResentCodeTimes", this.resentCodeTimes);
            j.put("mLocalId", this.localId);
            j.put("mResentCodeStartTime", this.resentCodeStartTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null rather than a partial object if any put fails.
            j = null;
        }
        return j;
    }
}
