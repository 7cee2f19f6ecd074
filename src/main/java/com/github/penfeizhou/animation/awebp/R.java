package com.github.penfeizhou.animation.awebp;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 2131951694;

    private string() {}
  }
}
