/*
 * Holds named int constants as public static fields that other code reads directly, with no lookup
 * and no instance.
 */
package app.attrs;

/**
 * Abstract, so it cannot be instantiated directly; it serves only as a holder of static fields.
 */
public abstract class AttrIds {
  /**
   * The fields are not final, so any of them can be reassigned at runtime and readers see the
   * current value rather than a compile-time inlined constant.
   */
  public static int alpha = 2130968627;
  
  public static int font = 2130969112;
  
  public static int fontProviderAuthority = 2130969114;
  
  public static int fontProviderCerts = 2130969115;
  
  public static int fontProviderFetchStrategy = 2130969116;
  
  public static int fontProviderFetchTimeout = 2130969117;
  
  public static int fontProviderPackage = 2130969118;
  
  public static int fontProviderQuery = 2130969119;
  
  public static int fontProviderSystemFontFamily = 2130969120;
  
  public static int fontStyle = 2130969121;
  
  public static int fontVariationSettings = 2130969122;
  
  public static int fontWeight = 2130969123;
  
  public static int lStar = 2130969221;
  
  public static int nestedScrollViewStyle = 2130969461;
  
  public static int queryPatterns = 2130969532;
  
  public static int shortcutMatchRequired = 2130969657;
  
  public static int ttcIndex = 2130969939;
}
