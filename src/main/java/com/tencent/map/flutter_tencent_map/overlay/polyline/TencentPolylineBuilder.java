/*
 * Collects polyline properties in fields that start from fixed defaults, then turns them into one
 * PolylineOptions for creating a new SDK polyline. The setters only store values, so they may run
 * in any order, and build() reads their final state. build() first picks a drawing mode from
 * lineType and textureLineType, which sets the SDK line type and color type. It then applies only
 * the settings that mode allows: arrows, dash pattern, border, color texture, per-segment colors
 * or gap-filled segment-style slices, and gradient.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TencentPolylineBuilder implements TencentPolylineOptionsSink {

    private static final String TAG = "TencentPolylineBuilder";

    private float cachedWidth = 10;
    private int cachedColor = 0xC600A3FF;
    private float cachedBorderWidth = 0;
    private int cachedBorderColor = 0;
    private float cachedAlpha = 1;
    private boolean cachedVisible = true;
    private int cachedZIndex = 0;
    private boolean cachedClickable = true;
    /**
     * Stays null until setDisplayLevel runs; build() then leaves the level unset.
     */
    private Integer cachedDisplayLevel;
    private boolean cachedArrow = false;
    private Object cachedArrowTexture;
    private Object cachedColorTexture;
    /**
     * Null makes build() use its default dash pattern.
     */
    private List<Integer> cachedPattern;
    private int cachedLineType = 0;
    private boolean cachedLineCap = true;
    /**
     * Null makes build() pass no points at all.
     */
    private List<LatLng> cachedPoints;
    private int[] cachedSegStartIndexes; // segmentColors
    private int[] cachedSegColors;
    private int[] cachedSegBorderColors;
    private int cachedArrowSpacing = 0;
    private boolean cachedGradient = false;
    private int cachedTextureLineType = 0;
    private int[] cachedStyleStartIndexes; // segmentStyles
    private int[] cachedStyleEndIndexes; // segmentStyles
    private int[] cachedColorImageIndexes; // segmentStyles（style number）

    // colorSlice 模式：为 segment-styles 中未覆盖的间隙区域填充默认 style 0
    private int[] fillGapColors(int[] startIndexes, int[] endIndexes, int[] styleNumbers) {
        // Emits each segment's style number in order, inserting a 0 first wherever a segment
        // starts more than one point after the previous one ends. For example, starts [0,5], ends
        // [2,8] and styles [3,4] give [3,0,4]. endIndexes and styleNumbers must be at least as
        // long as startIndexes. Null or empty input yields [0].
        if (startIndexes == null || startIndexes.length == 0) {
            return new int[]{0};
        }
        List<Integer> filledColors = new ArrayList<>();
        for (int i = 0; i < startIndexes.length; i++) {
            if (i > 0) {
                int previousEnd = endIndexes[i - 1];
                if (previousEnd + 1 < startIndexes[i]) {
                    filledColors.add(0);
                }
            }
            filledColors.add(styleNumbers[i]);
        }
        int[] result = new int[filledColors.size()];
        for (int i = 0; i < filledColors.size(); i++) {
            result[i] = filledColors.get(i);
        }
        return result;
    }

    // colorSlice 模式：为 segment-styles 未覆盖的间隙区域填充索引
    private int[] fillGapIndexes(int[] startIndexes, int[] endIndexes) {
        // Adds an entry under exactly the same conditions as fillGapColors, so the two arrays stay
        // the same length and pair by position. The example above gives [0,3,5]: style 3 from
        // point 0, style 0 from point 3, style 4 from point 5. Only gaps between segments are
        // filled; nothing is added before the first start.
        if (startIndexes == null || startIndexes.length == 0) {
            return new int[]{0};
        }
        List<Integer> filledIndexes = new ArrayList<>();
        for (int i = 0; i < startIndexes.length; i++) {
            if (i > 0) {
                int previousEnd = endIndexes[i - 1];
                if (previousEnd + 1 < startIndexes[i]) {
                    filledIndexes.add(previousEnd + 1);
                }
            }
            filledIndexes.add(startIndexes[i]);
        }
        int[] result = new int[filledIndexes.size()];
        for (int i = 0; i < filledIndexes.size(); i++) {
            result[i] = filledIndexes.get(i);
        }
        return result;
    }

    public PolylineOptions build() {
        PolylineOptions options = new PolylineOptions();
        // 线型模式：
        //   lineType=0（实线）→ SDK lineType 0，有分段颜色时 ColorType.ARGB，否则 NONE
        //   lineType=1（虚线）→ SDK lineType 1，ColorType.NONE
        //   lineType=2 + textureLineType=0（纯色切片）→ SDK lineType 0，ColorType.TEXTURE
        //   lineType=2 + textureLineType=1（图案纹理）→ SDK lineType 1，ColorType.NONE
        //   lineType=2 + textureLineType=2（箭头纹理）→ SDK lineType 2，ColorType.TEXTURE
        boolean isDashedLine = cachedLineType == 1;  // 独立虚线
        // A lineType outside 0 to 2, or lineType 2 with a textureLineType outside 0 to 2, matches
        // none of these flags and falls through to the last branch below (SDK lineType 2 with a
        // texture color type).
        boolean isSolidLine = cachedLineType == 0;   // 纯色实线
        boolean isTextureType = cachedLineType == 2;  // 纹理类型
        boolean isColorSlice = isTextureType && cachedTextureLineType == 0;   // 纯色切片
        boolean isPatternTexture = isTextureType && cachedTextureLineType == 1; // 图案纹理
        boolean isArrowTexture = isTextureType && cachedTextureLineType == 2;  // 箭头纹理

        // Any non-null segment start array sets this, but every use below is limited to solid
        // lines; gradient additionally needs the gradient flag.
        boolean isBorderColorsMode = cachedSegStartIndexes != null;
        boolean isSegmentStylesMode = cachedStyleStartIndexes != null;
        boolean isGradientMode = isSolidLine && cachedGradient && isBorderColorsMode;

        if (isDashedLine) {
            // lineType=1（虚线）：SDK 模式 ColorType.NONE
            options.lineType(1);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else if (isSolidLine) {
            // lineType=0（实线）
            options.lineType(0);
            options.colorType(isBorderColorsMode ? PolylineOptions.ColorType.LINE_COLOR_ARGB : PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else if (isColorSlice) {
            // 纯色切片：cachedLineType=2 + textureLineType=0，必须设 colorType(TEXTURE)
            options.lineType(0);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
        } else if (isPatternTexture) {
            // 图案纹理：cachedLineType=2 + textureLineType=1，SDK ColorType.NONE
            options.lineType(1);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else {
            // 箭头纹理：cachedLineType=2 + textureLineType=2，必须设 colorType(TEXTURE)
            options.lineType(2);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
        }

        if (cachedPoints != null) {
            options.latLngs(cachedPoints);
        }
        options.width(cachedWidth);
        options.alpha(cachedAlpha);
        options.zIndex(cachedZIndex);
        options.visible(cachedVisible);
        options.lineCap(cachedLineCap);
        if (cachedDisplayLevel != null) {
            options.level(cachedDisplayLevel);
        }
        options.clickable(cachedClickable);

        // 设置颜色（纯色切片不设置 color）
        if (!isColorSlice) {
            options.color(cachedColor);
        }

        // 箭头设置：虚线/图案纹理/箭头纹理类型不加箭头
        if (!isDashedLine && !isPatternTexture && !isArrowTexture && cachedArrow) {
            options.arrow(true);
            if (cachedArrowTexture instanceof BitmapDescriptor) {
                options.arrowTexture((BitmapDescriptor) cachedArrowTexture);
            }
            int arrowSpacingVal = cachedArrowSpacing > 0 ? cachedArrowSpacing : 150;
            options.arrowSpacing(arrowSpacingVal);
        }

        // 箭头纹理类型必须设置 arrowSpacing
        if (isArrowTexture) {
            int arrowSpacingVal = cachedArrowSpacing > 0 ? cachedArrowSpacing : 150;
            options.arrowSpacing(arrowSpacingVal);
        }

        // 虚线类型使用自定义 pattern，默认 [30, 20]
        if (isDashedLine) {
            List<Integer> patternToUse = cachedPattern;
            if (patternToUse == null) {
                patternToUse = Arrays.asList(30, 20);
            }
            options.pattern(patternToUse);
        }

        // 描边设置：只有实线（lineType=0）才支持描边，虚线/所有纹理类型不支持
        // 渐变模式下不设置 borderWidth/borderColors
        if (isSolidLine && !isGradientMode) {
            // In gradient mode neither border width nor border colors are set.
            options.borderWidth(cachedBorderWidth);
            // A single border color is applied only when it is nonzero and no per-segment colors
            // exist; per-segment border colors are set further down instead.
            if (!isBorderColorsMode && cachedBorderColor != 0) {
                options.borderColors(new int[]{cachedBorderColor});
            }
        } else if (isDashedLine) {
            // 虚线不支持描边，强制设为 0
            options.borderWidth(0);
        }

        // 传递 colorTexture 到 SDK（纯色切片/图案纹理/箭头纹理都需要）
        if (isTextureType && cachedColorTexture instanceof BitmapDescriptor) {
            // Only a BitmapDescriptor reaches the SDK; any other stored object is ignored.
            options.colorTexture((BitmapDescriptor) cachedColorTexture);
        }

        // segmentColors / borderColors：lineType=0 实线使用
        if (isSolidLine && isBorderColorsMode) {
            // Colors and start indexes are passed as stored, paired by position.
            options.colors(cachedSegColors, cachedSegStartIndexes);
            if (cachedSegBorderColors != null) {
                options.borderColors(cachedSegBorderColors);
            }
        }

        // colorSlice 模式：textureLineType=0 纹理类型使用 segmentStyles 切片设置颜色
        if (isColorSlice && isSegmentStylesMode) {
            // 填充间隙区域的默认 style 0
            options.colors(
                fillGapColors(cachedStyleStartIndexes, cachedStyleEndIndexes,
                              cachedColorImageIndexes),
                fillGapIndexes(cachedStyleStartIndexes, cachedStyleEndIndexes));
        } else if (isColorSlice && !isSegmentStylesMode) {
            // 没有 segmentStyles 时，自动注入默认 colors（索引 0）
            if (cachedPoints != null && cachedPoints.size() >= 2) {
                // With fewer than two points nothing is injected; otherwise the whole line takes
                // style 0 starting at point 0.
                Log.w(TAG, "colorSlice mode but segmentStyles is null, auto-injecting default");
                options.colors(new int[]{0}, new int[]{0});
            }
        }

        // 渐变模式：此时 SDK 模式已经为 ARGB（isBorderColorsMode=true）
        if (isGradientMode) {
            options.gradient(true);
        }

        return options;
    }

    @Override
    public void setAlpha(float alpha) {
        cachedAlpha = alpha;
    }

    @Override
    public void setArrow(boolean arrow) {
        cachedArrow = arrow;
    }

    @Override
    public void setArrowSpacing(int arrowSpacing) {
        cachedArrowSpacing = arrowSpacing;
    }

    @Override
    public void setArrowTexture(Object arrowTexture) {
        cachedArrowTexture = arrowTexture;
    }

    @Override
    public void setBorderColor(int borderColor) {
        cachedBorderColor = borderColor;
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        cachedBorderWidth = borderWidth;
    }

    @Override
    public void setClickable(boolean clickable) {
        cachedClickable = clickable;
    }

    @Override
    public void setColor(int color) {
        cachedColor = color;
    }

    @Override
    public void setColorTexture(Object colorTexture) {
        // 缓存 colorTexture 供 build() 使用
        cachedColorTexture = colorTexture;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        cachedDisplayLevel = displayLevel;
    }

    @Override
    public void setGradient(boolean gradient) {
        cachedGradient = gradient;
    }

    @Override
    public void setLineCap(boolean lineCap) {
        cachedLineCap = lineCap;
    }

    @Override
    public void setLineType(int lineType) {
        cachedLineType = lineType;
    }

    @Override
    public void setPattern(List<Integer> pattern) {
        cachedPattern = pattern;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // The list reference is kept, so changes made to it before build() show up in the options.
        cachedPoints = points;
    }

    @Override
    public void setSegmentColors(int[] segStartIndexes, int[] colors, int[] borderColors) {
        // A non-null start array, even an empty one, switches build() into per-segment coloring
        // for solid lines.
        cachedSegStartIndexes = segStartIndexes;
        cachedSegColors = colors;
        cachedSegBorderColors = borderColors;
    }

    @Override
    public void setSegmentStyles(int[] startIndexes, int[] endIndexes, int[] colorImageIndexes) {
        // A non-null start array enables slicing in color-slice mode; endIndexes and
        // colorImageIndexes must then be at least as long.
        cachedStyleStartIndexes = startIndexes;
        cachedStyleEndIndexes = endIndexes;
        cachedColorImageIndexes = colorImageIndexes;
    }

    @Override
    public void setTextureLineType(int textureLineType) {
        cachedTextureLineType = textureLineType;
    }

    @Override
    public void setVisible(boolean visible) {
        cachedVisible = visible;
    }

    @Override
    public void setWidth(float width) {
        cachedWidth = width;
    }

    @Override
    public void setZIndex(int zIndex) {
        cachedZIndex = zIndex;
    }
}
