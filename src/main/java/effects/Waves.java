package effects;

/**
 * The bouncing cards of a won game.
 */
public final class Waves {

	/**
	 * The y step of a bouncing card at time t (the step number squared): a sine in the step
	 * number, so the card falls and rises again, its height set by jumpGrade and the card's own
	 * angle (sinD) and damped as the steps (of length step) grow longer.
	 */
	public static float wave(float t, float step, float jumpGrade, float sinD) {
		return -jumpGrade * (8f + 4f * sinD) * (float) Math.sin(Math.sqrt(t) / 3f) / (1f + 20f * step);
	}
}
