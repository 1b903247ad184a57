/*
 * Turns a stream of accelerometer samples into discrete device orientations and reports changes to
 * one listener. Each x, y and z sample is pushed into a three-slot history. The averaged x and y
 * drive a three-state machine: a candidate orientation must persist across consecutive samples
 * before the listener gets it. The reported value is the orientation index shifted by
 * defaultRotationDelta, modulo 4.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

/**
 * get orientation
 */
public class OrientationManager {
	private OnOrientationChangeListener mListener;
    private int defaultRotationDelta = 0;

    private static final int STATE_STABLE = 1;
    private static final int STATE_VERIFYING_1 = 2;
    private static final int STATE_VERIFYING_2 = 3;
    public final static int BOTTOM_DOWN = 0;
	public final static int RIGHT_DOWN = 1;
	public final static int TOP_DOWN = 2;
	public final static int LEFT_DOWN = 3;
	public final static int FACEING_SKY = 4;
	public final static int UNKNOWN = 0x99;
	
    /**
     * Last reported orientation. It starts as UNKNOWN, so any direction can begin verification.
     */
    private int stableState = UNKNOWN;
    private int verifyingState;
    private int state = STATE_STABLE;

    /**
     * Most recent sample sits at index 0. The slots start at zero, which damps the first averages.
     */
    private float[] buffX = new float[3], buffY = new float[3], buffZ = new float[3];

    public OrientationManager(int defaultRotationDelta) {
        this.defaultRotationDelta = defaultRotationDelta;
    }

	/**
	 * sensor data gained
	 * @param x
	 * @param y
	 * @param z
	 */
	public void onAccDataGained(float x, float y, float z) {
        pushQueue(buffX, x);
        pushQueue(buffY, y);
        pushQueue(buffZ, z);

        // Because of the zero-filled start, a steady x of 9 averages to 3, then 6, then 9. The ±7
        // test therefore cannot pass until the third sample.
        x = getAverageVal(buffX);
        y = getAverageVal(buffY);

        // a new orientation must hold for three samples before it is reported
        switch (state) {
            case STATE_STABLE:
                    // The x tests come before the y tests, so when both axes exceed 7 in
                    // magnitude, x decides the candidate. A candidate equal to stableState is
                    // ignored, so holding still reports nothing.
                    if (x > 7 && stableState != LEFT_DOWN) {
                        state = STATE_VERIFYING_1;
                        verifyingState = LEFT_DOWN;
                    } else if (x < -7 && stableState != RIGHT_DOWN) {
                        state = STATE_VERIFYING_1;
                        verifyingState = RIGHT_DOWN;
                    } else if (y > 7 && stableState != BOTTOM_DOWN) {
                        state = STATE_VERIFYING_1;
                        verifyingState = BOTTOM_DOWN;
                    } else if (y < -7 && stableState != TOP_DOWN) {
                        state = STATE_VERIFYING_1;
                        verifyingState = TOP_DOWN;

                    }
                break;
            case STATE_VERIFYING_1:
                // Only another sample that agrees with verifyingState advances the check. Any
                // other sample drops back to stable without reporting.
                if (x > 7 && verifyingState == LEFT_DOWN) {
                    state = STATE_VERIFYING_2;
                } else if (x < -7 && verifyingState == RIGHT_DOWN) {
                    state = STATE_VERIFYING_2;
                } else if (y > 7 && verifyingState == BOTTOM_DOWN) {
                    state = STATE_VERIFYING_2;
                } else if (y < -7 && verifyingState == TOP_DOWN) {
                    state = STATE_VERIFYING_2;
                } else
                    state = STATE_STABLE;
                break;
            case STATE_VERIFYING_2:
                if (x > 7 && verifyingState == LEFT_DOWN) {
                    state = STATE_STABLE;
                    // Offsets are 0 for bottom, 1 for right, 2 for top and 3 for left. For
                    // example, with delta 1, left-down reports (1+3)%4 = 0. A negative delta gives
                    // a negative remainder.
                    onOrientationChange((defaultRotationDelta + 3) % 4);
                    stableState = LEFT_DOWN;
                } else if (x < -7 && verifyingState == RIGHT_DOWN) {
                    state = STATE_STABLE;
                    onOrientationChange((defaultRotationDelta + 1) % 4);
                    stableState = RIGHT_DOWN;
                } else if (y > 7 && verifyingState == BOTTOM_DOWN) {
                    state = STATE_STABLE;
                    onOrientationChange((defaultRotationDelta + 0) % 4);
                    stableState = BOTTOM_DOWN;
                } else if (y < -7 && verifyingState == TOP_DOWN) {
                    state = STATE_STABLE;
                    onOrientationChange((defaultRotationDelta + 2) % 4);
                    stableState = TOP_DOWN;
                } else
                    state = STATE_STABLE;
                break;
        }
	}

	public void setOnOrientationChangeListener(OnOrientationChangeListener listener){
		mListener = listener;
	}
	
	public interface OnOrientationChangeListener{
		public void onOrientationChange(int newOrientation);
	}

	/**
	 * With no listener set, the change is dropped, but stableState is still updated by the caller.
	 */
	private void onOrientationChange(int newOrientation){
		if(mListener != null){
			mListener.onOrientationChange(newOrientation);
		}
	}
	
    /**
     * Shifts each value one slot toward the end, discarding the oldest, then writes the new value
     * at index 0.
     */
    private void pushQueue(float[] aa, float newVal) {
        for (int i = aa.length - 1; i > 0; --i) {
            aa[i] = aa[i - 1];
        }
        aa[0] = newVal;
    }

    private float getAverageVal(float[] array) {
        float total = 0;
        for (int i = 0; i < array.length; i++) {
            total += array[i];
        }
        return total / array.length;
    }
}
