package androidx.cardview;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int cardBackgroundColor = 2130968685;

    public static final int cardCornerRadius = 2130968686;

    public static final int cardElevation = 2130968687;

    public static final int cardMaxElevation = 2130968688;

    public static final int cardPreventCornerOverlap = 2130968689;

    public static final int cardUseCompatPadding = 2130968690;

    public static final int cardViewStyle = 2130968691;

    public static final int contentPadding = 2130968760;

    public static final int contentPaddingBottom = 2130968761;

    public static final int contentPaddingLeft = 2130968762;

    public static final int contentPaddingRight = 2130968763;

    public static final int contentPaddingTop = 2130968764;

    private attr() {
    }
  }

  public static final class color {
    public static final int cardview_dark_background = 2131099702;

    public static final int cardview_light_background = 2131099703;

    public static final int cardview_shadow_end_color = 2131099704;

    public static final int cardview_shadow_start_color = 2131099705;

    private color() {
    }
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 2131165279;

    public static final int cardview_default_elevation = 2131165280;

    public static final int cardview_default_radius = 2131165281;

    private dimen() {
    }
  }

  public static final class style {
    public static final int Base_CardView = 2131755031;

    public static final int CardView = 2131755218;

    public static final int CardView_Dark = 2131755219;

    public static final int CardView_Light = 2131755220;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] CardView = new int[] {
        16843071, 16843072, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764
    };

    /**
      * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_android_minWidth = 0;

    /**
      * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_android_minHeight = 1;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardBackgroundColor}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardBackgroundColor = 2;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardCornerRadius}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardCornerRadius = 3;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardElevation}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardElevation = 4;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardMaxElevation}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardMaxElevation = 5;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardPreventCornerOverlap}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#cardUseCompatPadding}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#contentPadding}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_contentPadding = 8;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#contentPaddingBottom}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_contentPaddingBottom = 9;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#contentPaddingLeft}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_contentPaddingLeft = 10;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#contentPaddingRight}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_contentPaddingRight = 11;

    /**
      * <p>This symbol is the offset where the {@link com.dalrolor.ghome.sdk.R.attr#contentPaddingTop}
      * attribute's value can be found in the {@link #CardView} array.
      */
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {
    }
  }
}
