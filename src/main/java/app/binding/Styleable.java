package app.binding;

import telvelia.ezconnect.app.R;

/**
 * Attribute arrays the custom views read (declared in res/values/attrs.xml); the index each view
 * reads is the attribute's place in its declare-styleable.
 */
public final class Styleable {
  /** 0 background, 1 gravity, 2 icon, 3 label, 4 text style. */
  public static final int[] BtnOptions = R.styleable.BtnOptions;

  /** 6 label. */
  public static final int[] FloatingActionButton = R.styleable.FloatingActionButton;

  /** 0 label style, 1 icon. */
  public static final int[] FloatingActionMenu = R.styleable.FloatingActionMenu;

  private Styleable() {
  }
}
