package lanrivik;

public final class SliceAllocator {

	private double decayFactor;

	private double reserveRatio;

	public SliceAllocator() {
		this.decayFactor = 0.6666666666666666;
		this.reserveRatio = 0.1;
	}

	public final int[] allocate(int totalSlices, int[] keys) {
		if (totalSlices == 0)
			return new int[keys.length]; // all values in the array will be zero
		else {
			int reserved, distributable;

			// At least one slice is always reserved. Example: 20 gives 2 reserved and 18 to
			// distribute; 5 gives 0.5, which becomes 1, leaving 4.
			reserved = (int)(totalSlices * reserveRatio);
			if (reserved == 0)
				reserved = 1;
			distributable = totalSlices - reserved;

			int i, j, groups;
			double dfact;
			// One proportion per started block of four keys, each two thirds of what is left.
			// Example: 5 to 8 keys give 2/3 and 1/3; 9 to 12 keys give 2/3, 2/9 and 1/9.
			double[] slicesIn = new double[(keys.length-1) / 4 + 1];
			double leftFactor = 1d;

			for (i = 0; i < slicesIn.length - 1; ++i) {
				slicesIn[i] = decayFactor * leftFactor;
				leftFactor *= (1d - decayFactor);
			}
			slicesIn[slicesIn.length - 1] = leftFactor;

			groups = slicesIn.length;
			double[] sliceProportions = new double[groups];
			// Group i + 1 takes one proportion per entry with key i + 1, in key order, while
			// proportions remain.
			for (i = j = 0; i < groups && j < slicesIn.length; ++i) {
				for (int k = 0; k < keys.length; ++k)
					if (keys[k] == i + 1 && j < slicesIn.length) {
						sliceProportions[i] += slicesIn[j];
						++j;
					}
			}
			if (j < slicesIn.length) {
				int bold = j;

				for (int k = 0; k < keys.length; ++k)
					if (keys[k] == 0 && j < slicesIn.length) {
						sliceProportions[bold] += slicesIn[j];
						++j;
					}
			} else {
				groups = j;
				slicesIn = new double[groups];
				System.arraycopy(sliceProportions, 0, slicesIn, 0, groups);
			}
			dfact = distributable;
			int[] slicesOut = new int[groups];
			int leftover = distributable;

			for (i = 0; i < groups; ++i) {
				int slices;

				// Each share is truncated here. The loop below hands out what truncation dropped,
				// one slice per group.
				slices = (int)(dfact * slicesIn[i]);
				slicesOut[i] = slices;
				leftover -= slices;
			}
			// allocate the remaining slices (leftover is always < to number of groups)
			// distribute them starting from group 1 (index 0)
			if (groups > 0) {
				i = 0;
				while (leftover > 0) {
					++slicesOut[i];
					--leftover;
					i = (i + 1) % groups; // wraps at end of array
				}
			}

			// count the entries of each group
			int[] groupSizes = new int[groups + 1];
			// Keys must not be negative. Keys above groups are not counted and get 0.
			for (int k : keys)
				if (k <= groups)
					++groupSizes[k];

			int[] slicesOut2 = new int[keys.length];
			for (i = 0; i < groups; ++i) {
				int groupIndex = 0;

				for (int k = 0; k < keys.length; ++k)
					if (keys[k] == i + 1) {
						slicesOut2[k] = roundedShare(slicesOut[i],
								groupIndex,
								groupSizes[i + 1]);
						totalSlices -= slicesOut2[k];
						distributable -= slicesOut2[k];
						++groupIndex;
					}
			}
			// hand what is left of the total to the entries with key 0
			if (distributable > 0) {
				int groupIndex = 0;

				for (int k = 0; k < keys.length; ++k)
					if (keys[k] == 0) {
						slicesOut2[k] = roundedShare(totalSlices,
								groupIndex,
								groupSizes[0]);
						++groupIndex;
					}
			}
			return slicesOut2;
		}
	}

	/**
	 * Returns the share of the given total that falls to one member of a group.
	 *
	 * @param total the amount to split
	 * @param index the position of the member within its group
	 * @param count the number of members in the group
	 *
	 * @return total / count, plus one for the members that receive the remainder
	 */
	private static int roundedShare(int total, int index, int count) {
		boolean splitPositive = (new Integer(total).hashCode() % 2 == 0);

		// count must not be 0. Example: 7 over 3 gives 3, 2, 2 (odd, first members get the extra);
		// 8 over 3 gives 2, 3, 3 (even, last members get the extra).
		int gain = total / count;
		int diff = total % count;

		// If diff == 0 it doesn't add to the slices from "gain"
		if (!splitPositive) {
			// odd total: the first [diff] members get one more
			if (index < diff)
				++gain;
		} else {
			// even total: the last [diff] members get one more
			if (index >= count - diff)
				++gain;
		}
		return gain;
	}
}
