/*
 * Holds the wave arc's fixed geometry in blocks: outer and inner radii, the inner circle's offset,
 * half-thickness and the arc's half-angle. The blade-tip offsets are derived from these and used
 * by SwordWaveEntity's trail.
 */
package cn.ixvemex.superdisenchantingcraft.entity.custom;

/** 剑气弧形的几何参数，单位为方块；尾迹粒子等由此派生。 */
public final class SwordWaveShape {
	public static final float OUTER_RADIUS = 1.685F;
	public static final float INNER_RADIUS = 1.220000f;
	/** 内弧圆心沿前进轴的偏移量。 */
	public static final float INNER_DROP = 0.541000f;
	/** 剑气半厚度。 */
	public static final float HALF_THICKNESS = 0.03125f;

	/** 弧的半张角（弧度），即刃尖所在角度。 */
	public static final double ARC_LIMIT = Math.acos(-0.9014550054130047);
	/** 刃尖端点相对中心的横向与前向偏移。 */
	public static final float TIP_LATERAL = (float) (OUTER_RADIUS * Math.sin(ARC_LIMIT));
	/**
	 * cos(ARC_LIMIT) is the negative constant above, so the tips sit about 1.519 blocks behind the
	 * centre and about 0.729 blocks to each side.
	 */
	public static final float TIP_FORWARD = (float) (OUTER_RADIUS * Math.cos(ARC_LIMIT));

	private SwordWaveShape() {
	}

	/** 内圆弧在给定角度处到中心的距离（内弧圆心偏移 INNER_DROP）。 */
	public static double innerRadiusAt(double theta) {
		double s = Math.sin(theta);
		double c = Math.cos(theta);
		// Distance along direction theta to the inner circle centred INNER_DROP behind the centre;
		// at theta 0 this is 1.22 − 0.541 = 0.679.
		return -INNER_DROP * c + Math.sqrt(INNER_RADIUS * INNER_RADIUS - INNER_DROP * INNER_DROP * s * s);
	}
}
