package com.dradera.club.nineoldandroids.animation;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator
{

	/**
	 * This function returns the calculated in-between value for a color
	 * interpolation between two values. This interpolation simply determines the
	 * fractional value between the A, R, G, and B values that represent the
	 * start and end values, and then uses those fractional values to linearly
	 * interpolate between the corresponding A, R, G, and B values from each
	 * number. Additionally, the A, R, G, and B values are not bounded by the
	 * fraction value, but are linearly interpolated in which may go beyond the
	 * corresponding values' range to result in a more vibrant interpolation
	 * between colors.
	 *
	 * @param fraction
	 *            The fraction from the starting to the ending values
	 * @param startValue
	 *            A 32-bit integer value representing a color in ARGB format.
	 * @param endValue
	 *            A 32-bit integer value representing a color in ARGB format.
	 * @return A 32-bit integer value representing a color in ARGB format.
	 */
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue)
	{
		int startInt = (Integer) startValue;
		// Alpha is masked to 0..255 like the other channels. The final << 24
		// keeps only the low byte.
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// Channels are not clamped. A fraction outside 0..1 can push a channel past 0..255 and its
		// bits then spill into the neighbouring channel. Example: fraction 0.5 from red 0x00 to
		// 0xFF gives 0x7F.
		return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
				| (int) ((startR + (int) (fraction * (endR - startR))) << 16)
				| (int) ((startG + (int) (fraction * (endG - startG))) << 8)
				| (int) ((startB + (int) (fraction * (endB - startB))));
	}
}
