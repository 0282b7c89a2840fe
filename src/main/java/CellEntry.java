/**
 * Plain mutable holder for three public byte values, without methods or checks.
 */
public final class CellEntry {
  /**
   * Each field is a signed byte from -128 to 127 and starts at zero.
   */
  public byte first, second, third;

}
