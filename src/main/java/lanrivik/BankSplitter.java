package lanrivik;

/**
 * Splits a poker table's prize bank between the best places. The first third of the places
 * (rounded up: 1 of 3, 2 of 5, 3 of 9) is paid, in proportion to the weights taken from the top:
 * the first place gets the largest weight. Shares are rounded down.
 */
final class BankSplitter
{
  /**
   * Returns one share per weight, first place first; unpaid places get 0.
   */
  int[] split(int bank, int[] weights)
  {
    int[] shares = new int[weights.length];
    int paid = (weights.length + 2) / 3;
    int sum = 0;
    for (int i = 0; i < paid; i++)
      sum += weights[weights.length - 1 - i];
    for (int i = 0; i < paid; i++)
      shares[i] = (int)((long)bank * weights[weights.length - 1 - i] / sum);
    return shares;
  }
}
