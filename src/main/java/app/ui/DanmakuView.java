/*
 * Draws scrolling comment rows across a view in three lanes, each row built from text pieces and
 * inline emoji bitmaps. splitSegments and flushText turn a string into measured segments, so
 * onDraw can move a cursor along each row by stored widths instead of measuring again. onDraw
 * places every row from frameTime and the row's start time, draws text as a black stroke pass then
 * a white fill pass, and drops rows once they have fully left the left edge. setActive and seekTo
 * both clear the rows and the lane state. Emoji images come from assets through loadEmojiBitmap,
 * which caches decoded bitmaps by name.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.media.Danmaku;
import app.ui.tasks.TaskRunnable;

import com.hongguotv.nativeapp.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * 弹幕层：位置 currentPosition = rightEdge - moveDistance，其中 moveDistance 随时间从 0 线性增大。
 */
public final class DanmakuView extends View {

  /**
   * Maps bare names, without brackets, to emoji strings; several names share one value, so the map
   * only works from name to string.
   */
  public static final Object emojiMap = MapsKt.mapOf(new Pair[]{
      new Pair("捂脸", "\uD83E\uDD2D"), new Pair("笑哭", "\uD83D\uDE02"), new Pair("爱慕", "\uD83D\uDE0D"),
      new Pair("偷笑", "\uD83E\uDD2D"), new Pair("哭", "\uD83D\uDE2D"), new Pair("赞", "\uD83D\uDC4D"),
      new Pair("鼓掌", "\uD83D\uDC4F"), new Pair("爽", "\uD83D\uDE0A"), new Pair("送花", "\uD83C\uDF39"),
      new Pair("奸笑", "\uD83D\uDE0F"), new Pair("快哭了", "\uD83E\uDD79"), new Pair("笑", "\uD83D\uDE04"),
      new Pair("尬笑", "\uD83D\uDE05"), new Pair("大笑", "\uD83D\uDE06"), new Pair("没看够", "\uD83E\uDD7A"),
      new Pair("送心", "\uD83E\uDD70"), new Pair("怒", "\uD83D\uDE21"), new Pair("思考", "\uD83E\uDD14"),
      new Pair("吃瓜", "\uD83C\uDF49"), new Pair("震惊", "\uD83D\uDE32"), new Pair("飞吻", "\uD83D\uDE18"),
      new Pair("舔屏", "\uD83D\uDE0B"), new Pair("微笑", "\uD83D\uDE42"), new Pair("什么", "\u2753"),
      new Pair("害羞", "\uD83D\uDE33"), new Pair("求爆更", "\uD83D\uDE4F"), new Pair("撇嘴", "\uD83D\uDE1F"),
      new Pair("探究", "\uD83E\uDDD0"), new Pair("酷", "\uD83D\uDE0E"), new Pair("码住", "\uD83D\uDCCC"),
      new Pair("重拳出击", "\uD83D\uDC4A"), new Pair("抓狂", "\uD83E\uDD2F"), new Pair("委屈", "\uD83E\uDD7A"),
      new Pair("懂了", "\uD83D\uDCA1"), new Pair("你细品", "\uD83E\uDDD0"), new Pair("恐惧", "\uD83D\uDE28"),
      new Pair("做鬼脸", "\uD83D\uDE1C"), new Pair("爱心", "\u2764\uFE0F"), new Pair("石化", "\uD83D\uDDFF"),
      new Pair("学会了", "\uD83D\uDCDD"), new Pair("敬礼", "\uD83E\uDEE1"), new Pair("顶帖", "\uD83C\uDD99"),
      new Pair("惊呆", "\uD83D\uDE31"), new Pair("哭泣", "\uD83D\uDE2D"), new Pair("惊恐", "\uD83D\uDE31"),
      new Pair("喜欢", "\u2764\uFE0F"), new Pair("可爱", "\uD83E\uDD70"), new Pair("困", "\uD83D\uDE34"),
      new Pair("哈欠", "\uD83E\uDD71"), new Pair("不看", "\uD83D\uDE44"), new Pair("疑问", "\u2753"),
      new Pair("晕", "\uD83D\uDE35"), new Pair("泣不成声", "\uD83D\uDE2D"), new Pair("灵机一动", "\uD83D\uDCA1"),
      new Pair("赞同", "\uD83D\uDC4D"), new Pair("握手", "\uD83E\uDD1D"), new Pair("红脸", "\uD83D\uDE0A"),
      new Pair("酸了", "\uD83D\uDE29"), new Pair("闭嘴", "\uD83E\uDD10"), new Pair("黑线", "\uD83D\uDE13"),
      new Pair("色", "\uD83D\uDE0D"), new Pair("凋谢", "\uD83C\uDF39"), new Pair("茶", "\uD83C\uDF75"),
      new Pair("蛋糕", "\uD83C\uDF82"), new Pair("西瓜", "\uD83C\uDF49"), new Pair("啤酒", "\uD83C\uDF7A"),
      new Pair("咖啡", "\u2615"), new Pair("猪头", "\uD83D\uDC37"), new Pair("便便", "\uD83D\uDCA9"),
      new Pair("干杯", "\uD83C\uDF7B"), new Pair("强", "\uD83D\uDCAA"), new Pair("弱", "\uD83D\uDC4E"),
      new Pair("抱拳", "\uD83E\uDD1C"), new Pair("胜利", "\u270C\uFE0F"), new Pair("抱抱", "\uD83E\uDD17"),
      new Pair("加油", "\uD83D\uDCAA"), new Pair("庆祝", "\uD83C\uDF89"), new Pair("礼物", "\uD83C\uDF81"),
      new Pair("红包", "\uD83E\uDDE7"), new Pair("钱", "\uD83D\uDCB0"), new Pair("撒花", "\uD83C\uDF89"),
      new Pair("开心", "\uD83D\uDE04"), new Pair("呲牙", "\uD83D\uDE01"), new Pair("黑暗", "\uD83C\uDF11"),
      new Pair("伤心", "\uD83D\uDC94"), new Pair("吐", "\uD83E\uDD2E"), new Pair("盯", "\uD83D\uDC40"),
      new Pair("饱了", "\uD83E\uDD24"), new Pair("翻白眼", "\uD83D\uDE44"), new Pair("KISS", "\uD83D\uDE18"),
      new Pair("马上有福", "\uD83E\uDDE7"), new Pair("赶稿中", "\u270D\uFE0F"), new Pair("注意", "\u26A0\uFE0F"),
      new Pair("求关注", "\uD83D\uDE4F"), new Pair("泪奔", "\uD83D\uDE2D"), new Pair("OK", "\uD83D\uDC4C"),
      new Pair("666", "\uD83D\uDD25")
  });

  /**
   * Captures the text inside one pair of square brackets, 1 to 6 characters with no bracket
   * inside; for "[笑哭]" group 1 is "笑哭", while a 7-character name does not match.
   */
  public static final Regex shortcodePattern = new Regex("\\[([^\\[\\]]{1,6})\\]");
  /**
   * Keys here include their brackets, so a lookup needs the whole bracketed text such as "[微笑]"
   * rather than the captured name; values are short names like e01.
   */
  public static final Object emojiTextMap = MapsKt.mapOf(new Pair[]{
      new Pair("[微笑]", "e01"), new Pair("[偷笑]", "e02"), new Pair("[笑]", "e03"),
      new Pair("[什么]", "e04"), new Pair("[害羞]", "e05"), new Pair("[爱慕]", "e06"),
      new Pair("[飞吻]", "e07"), new Pair("[奸笑]", "e08"), new Pair("[尬笑]", "e09"),
      new Pair("[思考]", "e10"), new Pair("[撇嘴]", "e11"), new Pair("[做鬼脸]", "e12"),
      new Pair("[酷]", "e13"), new Pair("[翻白眼]", "e14"), new Pair("[惊呆]", "e15"),
      new Pair("[震惊]", "e16"), new Pair("[送心]", "e17"), new Pair("[委屈]", "e18"),
      new Pair("[快哭了]", "e19"), new Pair("[笑哭]", "e20"), new Pair("[哭]", "e21"),
      new Pair("[大笑]", "e22"), new Pair("[舔屏]", "e23"), new Pair("[怒]", "e24"),
      new Pair("[捂脸]", "e25"), new Pair("[吐]", "e26"), new Pair("[恐惧]", "e27"),
      new Pair("[抓狂]", "e28"), new Pair("[敬礼]", "e29"), new Pair("[石化]", "e30"),
      new Pair("[OK]", "e31"), new Pair("[赞]", "e32"), new Pair("[爱心]", "e33"),
      new Pair("[伤心]", "e34"), new Pair("[KISS]", "e35"), new Pair("[懂了]", "e36"),
      new Pair("[探究]", "e37"), new Pair("[重拳出击]", "e38"), new Pair("[吃瓜]", "e39"),
      new Pair("[盯]", "e40"), new Pair("[你细品]", "e41"), new Pair("[赶稿中]", "e42"),
      new Pair("[注意]", "e43"), new Pair("[饱了]", "e44"), new Pair("[码住]", "e45"),
      new Pair("[学会了]", "e46"), new Pair("[顶帖]", "e47"), new Pair("[求爆更]", "e48"),
      new Pair("[求关注]", "e49"), new Pair("[爽]", "e50"), new Pair("[鼓掌]", "e51"),
      new Pair("[没看够]", "e52"), new Pair("[送花]", "e53")
  });
  /**
   * Like shortcodePattern but allows up to 8 characters and rejects whitespace, so "[重拳出击]"
   * matches and "[a b]" does not.
   */
  public static final Regex emojiTextPattern = new Regex("\\[([^\\[\\]\\s]{1,8})\\]");
  // 表情所在的码位区间，两两成对（起, 止）。
  public static final int[] emojiCodePointRanges = new int[]{126976, 129791, 9728, 10175, 127462, 127487, 8592, 8703, 11008, 11263};

  /**
   * Rows move this fraction of the view width per second, so a row's left edge reaches x = 0 after
   * about 1 / 0.115 ≈ 8.7 s whatever the width; on a 1000 px view that is 115 px per second.
   */
  private static final float moveDistanceRatioPerSecond = 0.115F;
  /**
   * Multiplied by density in onDraw; lane i's baseline sits near (i + 1) times this height, so at
   * density 3 the lanes are 78 px apart.
   */
  private static final float visibleLaneHeightPx = 26F;

  public final Context context;
  public final android.os.Handler handler;
  public final float density;
  public final float textSize;
  public final Paint textPaint;
  public final Paint strokePaint;
  public final ArrayList<DanmakuRow> rows;
  public final int laneCount;
  /**
   * One slot per lane, filled with -1 at construction and set back to -1 by onDraw when that
   * lane's row scrolls off.
   */
  public final float[] laneEnds;
  public final float[] laneOffsets;
  /**
   * Only read by seekTo, which treats null or an empty list as zero items.
   */
  public List<Danmaku> pendingItems = null;
  public Function0 clock = null;
  public int visibleCount = 0;
  /**
   * A negative value makes onDraw draw nothing; otherwise it is the time in milliseconds that each
   * row's startMs is measured against.
   */
  public long frameTime = -1L;
  public final TaskRunnable redrawTask;
  public final HashMap<String, Bitmap> bitmapCache;

  public DanmakuView(MainActivity activity) {
    super(activity);
    this.context = activity.getApplicationContext();
    // Bound to the main looper, so anything it runs executes on the UI thread;
    // onDetachedFromWindow removes redrawTask from it.
    this.handler = new android.os.Handler(Looper.getMainLooper());
    this.density = activity.getResources().getDisplayMetrics().density;
    this.textSize = 17F * this.density;
    // Flags 3 combine anti-aliasing and bitmap filtering; the fill colour -1 is opaque white.
    Paint paint = new Paint(3);
    paint.setTypeface(Typeface.create("sans-serif", 0));
    paint.setColor(-1);
    paint.setTextSize(this.textSize);
    this.textPaint = paint;
    // Copies the fill paint so font and size match, then turns it into a black outline 2 dp wide
    // that onDraw paints beneath the white text.
    Paint stroke = new Paint(this.textPaint);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setStrokeWidth(2 * this.density);
    stroke.setStrokeJoin(Paint.Join.ROUND);
    stroke.setStrokeCap(Paint.Cap.ROUND);
    stroke.setColor(-16777216);
    stroke.setTextSize(this.textSize);
    this.strokePaint = stroke;
    this.rows = new ArrayList<DanmakuRow>();
    // Fixed at three lanes; laneEnds and laneOffsets are sized from it, and onDraw indexes
    // laneEnds by each row's lane, which must stay below this.
    this.laneCount = 3;
    this.laneEnds = new float[laneCount];
    for (int index = 0; index < laneEnds.length; index++) {
      laneEnds[index] = -1F;
    }
    this.laneOffsets = new float[laneCount];
    this.frameTime = -1L;
    this.redrawTask = new TaskRunnable(2, this);
    this.bitmapCache = new HashMap<String, Bitmap>();
  }

  // 去掉对象替换符后按码位切成文字/表情分段，追加到 list。
  public static final void splitSegments(ArrayList<CachedFrame> list, DanmakuView view, String text) {
    // Strips every U+FFFC object replacement character first; a string made only of them ends here
    // with no segments added.
    String cleaned = StringsKt.replace(text, "\uFFFC", "", false);
    if (cleaned.length() == 0) {
      return;
    }
    String prepared = app.math.DanmakuText.normalize(cleaned);
    StringBuilder builder = new StringBuilder();
    Ref.BooleanRef state = new Ref.BooleanRef();
    // CodePointSegmenter shares state, builder and list with this method, so text it has buffered
    // but not emitted is still in builder when the walk ends.
    prepared.codePoints().forEach(new CodePointSegmenter(view, state, builder, list));
    // Emits any trailing text after the last code point; without it a row ending in plain text
    // would lose its tail.
    flushText(view, state, builder, list);
  }

  // 把缓冲中的文字作为一个分段写入 list 并清空缓冲。
  public static final void flushText(DanmakuView view, Ref.BooleanRef state, StringBuilder builder, ArrayList<CachedFrame> list) {
    // Skips an empty buffer, so repeated flushes never add empty text segments.
    if (builder.length() > 0) {
      String text = builder.toString();
      // Width comes from textPaint at the current text size and serves as this piece's advance in
      // onDraw; the null image is what onDraw reads as text.
      list.add(new CachedFrame(text, state.element, view.textPaint.measureText(text), null));
      builder.setLength(0);
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    long now = this.frameTime;
    // frameTime is -1 after construction and after seekTo, so nothing is drawn until it is set
    // again.
    if (now < 0L) {
      return;
    }
    float laneHeight = visibleLaneHeightPx * this.density;
    Iterator<DanmakuRow> rowIterator = this.rows.iterator();
    while (rowIterator.hasNext()) {
      DanmakuRow row = rowIterator.next();
      DanmakuRow current = row;
      int rowIndex = current.lane;
      int rightEdge = getWidth();
      long elapsed = now - current.startMs;
      // A row whose start lies in the future is held at the right edge instead of drifting
      // rightward.
      if (elapsed < 0L) {
        elapsed = 0L;
      }
      // Example: width 1000 px and elapsed 2000 ms give 1000 × 0.115 × 2 = 230, so the row starts
      // at x = 770.
      float moveDistance = getWidth() * moveDistanceRatioPerSecond * ((float) elapsed / 1000F);
      float rowStartX = rightEdge - moveDistance;
      // A row is removed only after its right end passes x = 0; a 300 px row on a 1000 px view
      // goes once moveDistance exceeds 1300, about 11.3 s, and removal uses the iterator so the
      // loop stays valid.
      if (rowStartX + current.width < 0F) {
        laneEnds[rowIndex] = -1F;
        rowIterator.remove();
      } else {
        // At density 3, lane 0 gets a baseline of 78 minus half the text descent, lane 1 of 156
        // minus the same.
        float baseline = (rowIndex + 1) * laneHeight - (this.textPaint.descent() / 2);
        float cursorX = rowStartX;
        for (CachedFrame frame : current.segments) {
          Bitmap image = frame.image;
          String text = frame.key;
          float advance = frame.other;
          if (image != null) {
            float emojiSize = textSize;
            // The box is 1.3 text sizes tall with its bottom 0.28 text sizes below the baseline;
            // at textSize 51 it spans baseline − 52.02 to baseline + 14.28, and its width is the
            // segment's stored advance.
            RectF target = new RectF(cursorX, baseline - 1.3F * emojiSize + 0.28F * emojiSize,
                cursorX + advance, baseline + 0.28F * emojiSize);
            canvas.drawBitmap(image, null, target, this.textPaint);
            cursorX += advance;
          } else {
            // The black stroke pass is skipped for segments with fresh set; otherwise it is drawn
            // first so the white fill lands on top of it.
            if (!frame.valid) {
              if (Float.isNaN(cursorX)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
              }
              // Rounding to whole pixels gives the stroke and the fill the same x, so the outline
              // stays aligned with the text.
              canvas.drawText(text, (float) Math.round(cursorX), baseline, this.strokePaint);
            }
            if (Float.isNaN(cursorX)) {
              throw new IllegalArgumentException("Cannot round NaN value.");
            }
            canvas.drawText(text, (float) Math.round(cursorX), baseline, this.textPaint);
            // The cursor moves by the stored width rather than a new measurement, so widths must
            // come from the same text size used here.
            cursorX += advance;
          }
        }
      }
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    // Drops pending redrawTask runs so nothing fires on the main thread after the view leaves the
    // window.
    handler.removeCallbacks(redrawTask);
    super.onDetachedFromWindow();
  }

  public final void setActive(boolean active) {
    // GONE also takes the view out of layout, not only out of sight.
    setVisibility(active ? View.VISIBLE : View.GONE);
    // 隐藏时清空滚动中的弹幕并重置轨道状态。
    if (!active) {
      rows.clear();
      Arrays.fill(laneEnds, -1F);
    }
  }

  public final Bitmap loadEmojiBitmap(String name) {
    try {
      // The lock covers only the map lookup and the later store, not the asset read and decode
      // between them.
      synchronized (bitmapCache) {
        Bitmap cached = bitmapCache.get(name);
        if (cached != null) {
          return cached;
        }
      }
      // A name such as e01 opens the asset emoji/e01.webp; a missing asset throws and ends in the
      // null return below.
      InputStream stream = context.getAssets().open("emoji/" + name + ".webp");
      Bitmap bitmap;
      try {
        bitmap = BitmapFactory.decodeStream(stream);
      } catch (Throwable throwable) {
        CloseableKt.closeFinally(stream, throwable);
        throw throwable;
      }
      CloseableKt.closeFinally(stream, null);
      // A failed decode is not cached, so the next call with the same name reads the asset again.
      if (bitmap != null) {
        synchronized (bitmapCache) {
          bitmapCache.put(name, bitmap);
        }
        return bitmap;
      }
    } catch (Exception exception) {
      // 表情资源缺失或读取失败时返回 null。
    }
    return null;
  }

  public final void seekTo(long time) {
    // 重新统计早于 time 的弹幕数，并清空屏幕上的弹幕。
    rows.clear();
    Arrays.fill(laneEnds, -1F);
    int count = 0;
    List<Danmaku> items = pendingItems;
    if (items != null && !items.isEmpty()) {
      for (Danmaku item : items) {
        // Counts strictly earlier items: with offsets 500, 1500 and 3000 ms and time 2000,
        // visibleCount becomes 2, and an item at exactly 2000 would not count.
        if (item.offsetMs < time) {
          count++;
        }
      }
    }
    visibleCount = count;
    // Resetting frameTime stops onDraw from drawing stale positions until a frame time for the new
    // position is set.
    frameTime = -1L;
  }

  public final Function0 getClock() {
    return clock;
  }

  public final void setClock(Function0 clock) {
    this.clock = clock;
  }

}
