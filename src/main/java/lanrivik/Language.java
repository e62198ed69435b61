/*
 * Languages, each with a code and an integer flag.
 */
package lanrivik;

public enum Language {

  international(Assets.internationalCode, 0xc1),
  brasilian(Assets.brasilianCode, 0xc0),
  spanish(Assets.spanishCode, 0xe2),
  english(Assets.englishCode, 0x38),
  russian(Assets.russianCode, 0);

  private String code;
  private int flag;

  private Language(String code, int flag) {
    this.code = code;
    this.flag = flag;
  }

  public final String getCode() {
    return this.code;
  }

  public final int getFlag() {
    return this.flag;
  }

  /**
   * Clears bit 4 before matching, so 0xe6 gives spanish; any unmatched flag falls back to
   * international.
   */
  public static Language fromFlag(int flag) {
    flag &= ~4;
    for  (Language lang : Language.values()) {
      if (lang.flag == flag) {
        return lang;
      }
    } 
    return Language.international;
  }
}
