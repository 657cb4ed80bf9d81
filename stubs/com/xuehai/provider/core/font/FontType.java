// Stand-in for the device font provider's font names (com.xuehai.provider.core.font).
package com.xuehai.provider.core.font;

public enum FontType {
    DIN_REGULAR,
    DIN_BOLD
}
