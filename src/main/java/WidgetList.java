/*
 * Keeps a fixed number of on-screen controls in parallel arrays indexed by item number, and draws
 * and drives them each frame. Each add method fills the next free slot and returns its index,
 * which callers later pass to the setters, the getters and consumeClick. updateMouse stores the
 * cursor, button and press state. drawAll walks the visible items by type, and the draw methods
 * hit-test the cursor while they draw, setting selection, hover, focus and clicked flags; drawAll
 * then clears pressState, so a press acts in one frame only. handleKeyInput edits the focused
 * entry's text, and the static receive method loads content files from memory, then disk, then
 * HTTP.
 */
import java.awt.event.KeyEvent;
import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.net.URL;

/**
 * Items are never removed: itemCount only grows, and showComponent or hideComponent toggle
 * visibility instead. Adding more items than the constructor capacity overflows the arrays, and
 * the error comes out wrapped by ExceptionWrapper.
 */
final class WidgetList {
   // Static counters of how often each method has run.
   static int addOptionListCalls;
   /**
    * Per-item flag set by a click, a matching key press or a list selection, and cleared again by
    * consumeClick.
    */
   private boolean[] clicked;
   static int[] fineSinCosTable;
   static int setFocusCalls;
   private EntryList renderer;
   static int drawTextCalls;
   /**
    * Text of labels and entry fields; add methods for entry fields start it as an empty string so
    * handleKeyInput can append to it.
    */
   private String[] texts;
   static int drawCheckBoxCalls;
   private int frameInnerColor;
   static int scaleColorCalls;
   private int thumbDarkColor;
   static int setTextCalls;
   /**
    * Number of filled rows in each list; addOption, setOptionAt and clearOptions move it, and the
    * draw methods use it as the row bound.
    */
   int[] optionCount;
   private String[][] optionLabels;
   /**
    * Counts updateMouse calls while the button is held; type 15 items repeat their click once it
    * passes 20.
    */
   private int holdTicks;
   static int drawButtonFrameCalls;
   /**
    * Font id for text items, or sprite id for items of type 12.
    */
   private int[] fontOrSprite;
   static int resetScrollCalls;
   /**
    * Next free slot; each add method returns the old value and then increments it.
    */
   private int itemCount;

   /**
    * A null slot comes back as the four-character string "null" rather than null; index must be
    * below the constructor capacity.
    */
   final String getText(int check, int index) {
      try {
         getTextCalls++;
         if (texts[index] == null) {
            return "null";
         }
         if (check != 4) {
            updateImage(null, (byte) 78);
         }
         return texts[index];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.KA(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Stores text before the guard runs, so the slot is already written even if the guard throws.
    */
   final void setText(int index, int check, String text) {
      try {
         texts[index] = text;
         setTextCalls++;
         // Throws ArithmeticException for an unexpected check value.
         int guard = 43 % ((check - -21) / 61);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.P(").append(index).append(',').append(check).append(',')
               .append(text != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Returns a content file. It looks first in ContentCache.files, then in the disk store if the
    * copy's checksum matches AssetTables.contentCrcs, then over HTTP. The decoded result is kept in
    * ContentCache.files, so a later call for the same id does no I/O. Title and percent are only
    * published for the loading screen.
    */
   static final byte[] receive(String title, int check, int percent, int fileId) throws IOException {
      // Read once up front; it picks how the byte-dump loop below starts.
      int flowFlag = client.flowFlag;
      try {
         receiveCalls++;
         // A decoded file is kept in the memory cache, so a repeat call returns the same array
         // without touching the loading-screen fields.
         if (ContentCache.files[fileId] != null) {
            return ContentCache.files[fileId];
         }
         // Status text and percent are set before any disk or network work, so the loading screen
         // shows them during the slow path.
         ResourceBytes.statusText = title;
         TexturedSprite.loadingPercent = percent;
         if (check != 24560) {
            indexChars = null;
         }
         if (WordInput.contentCache != null) {
            byte[] cached = WordInput.contentCache.readBlock(fileId, -103);
            // Comparing the complements is the same as comparing the values; a copy whose checksum
            // does not match is ignored and the file is fetched over HTTP.
            if (cached != null && ~client.checksum(cached.length, 197, cached) == ~AssetTables.contentCrcs[fileId]) {
               ContentCache.files[fileId] = ContentDecoder.decode(true, cached, (byte) -93);
               return ContentCache.files[fileId];
            }
         }
         // The name is "content" plus the id, an underscore and the expected checksum in hex, so
         // fileId 3 with checksum 255 is requested as content3_ff.
         URL url = new URL(ResourceFetcher.baseUrl,
               new StringBuffer("content").append(fileId).append("_").append(Long.toHexString(AssetTables.contentCrcs[fileId])).toString());
         byte[] data = null;
         // Up to three tries; a checksum mismatch just moves on to the next try, while an
         // IOException is swallowed except on the third try, when it is rethrown.
         for (int attempt = 0; attempt < 3; attempt++) {
            try {
               data = NodeUtil.download(url, (byte) -62, true);
               // Only data whose checksum matches is stored back to the disk cache, and that
               // happens before it is decoded.
               if (client.checksum(data.length, 197, data) == AssetTables.contentCrcs[fileId]) {
                  if (WordInput.contentCache != null) {
                     WordInput.contentCache.store(data, data.length, true, fileId);
                  }
                  ContentCache.files[fileId] = ContentDecoder.decode(true, data, (byte) -79);
                  return ContentCache.files[fileId];
               }
            } catch (IOException ioe) {
               if (attempt == 2) {
                  throw ioe;
               }
            }
         }
         if (data == null) {
            throw new IOException(new StringBuffer("Couldn't download file #").append(fileId).append(": crc=")
                  .append(AssetTables.contentCrcs[fileId]).toString());
         }
         // Reached when all three downloads completed but none matched the expected checksum; the
         // message includes the length of the last download.
         StringBuffer buffer = new StringBuffer(new StringBuffer("Couldn't download file #").append(fileId)
               .append(": crc=").append(AssetTables.contentCrcs[fileId]).toString());
         buffer.append(new StringBuffer(" len=").append(data.length).toString());
         // Append at most the first five bytes of the bad download.
         int pos = 0;
         int checking;
         // With client.flowFlag zero the loop tests its bound before each pass; with it nonzero
         // the first pass appends data[0] before any test.
         if (flowFlag != 0) {
            checking = 0;
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               // ~pos > -6 means pos < 5. With a 3-byte download, bytes 0 to 2 are appended and
               // the loop then throws.
               if (pos < data.length && ~pos > -6) {
                  checking = 0;
                  continue;
               }
               throw new IOException(buffer.toString());
            }
            buffer.append(new StringBuffer(" ").append(data[pos]).toString());
            pos++;
            checking = 1;
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.OA(").append(title != null ? "{...}" : "null").append(',').append(check).append(',')
               .append(percent).append(',').append(fileId).append(')').toString());
      }
   }

   /**
    * Draws a type 14 check box: a filled square with light top and left edges and dark bottom and
    * right edges. updateMouse flips selectedIndex between 0 and 1, and 1 draws the cross.
    */
   private final void drawCheckBox(int check, int y, int width, int index, int height, int x) {
      int flowFlag = client.flowFlag;
      try {
         drawCheckBoxCalls++;
         // drawAll passes -92; any check above -20 draws nothing.
         if (check > -20) {
            return;
         }
         this.renderer.drawFilledRect(16777215, y, 0, x, width, height);
         this.renderer.drawHorizontalLine(width, y, panelLightColor, (byte) 72, x);
         this.renderer.drawVerticalLine(11071, y, x, height, panelLightColor);
         this.renderer.drawHorizontalLine(width, height + y - 1, panelDarkColor, (byte) 111, x);
         this.renderer.drawVerticalLine(11071, y, -1 + (width + x), height, panelDarkColor);
         // Each step draws two single pixels, one at (x+step, y+step) and one at (x+width-1-step,
         // y+step), which together form the two diagonals; a 10-pixel box draws steps 0 to 9.
         if (selectedIndex[index] == 1) {
            // Checked state is drawn as a cross.
            int step = 0;
            int checking;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (height <= step) {
                     return;
                  }
                  checking = 0;
               } else {
                  this.renderer.drawHorizontalLine(1, y - -step, 0, (byte) 81, x + step);
                  this.renderer.drawHorizontalLine(1, step + y, 0, (byte) 80, width + (x - 1) - step);
                  step++;
                  checking = 1;
               }
            }
         }
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.F(").append(check).append(',').append(y).append(',').append(width).append(',')
               .append(index).append(',').append(height).append(',').append(x).append(')').toString());
      }
   }

   /**
    * Stores a box of any type centred on (centerX, centerY); width 100 at centerX 256 gives xs
    * 206. Odd sizes lose the half pixel to integer division.
    */
   final int addCenteredItem(int width, int centerY, int type, int centerX, int height) {
      try {
         addCenteredItemCalls++;
         types[itemCount] = type;
         visible[itemCount] = true;
         clicked[itemCount] = false;
         xs[itemCount] = -(width / 2) + centerX;
         ys[itemCount] = centerY + -(height / 2);
         widths[itemCount] = width;
         heights[itemCount] = height;
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.O(").append(width).append(',').append(centerY).append(',').append(type).append(',')
               .append(centerX).append(',').append(height).append(')').toString());
      }
   }

   /**
    * Registers a type 5 single-line entry; maxLength caps how long handleKeyInput lets the text
    * grow, and mask makes drawTextEntry show X characters.
    */
   final int addInputField(int font, int y, int x, boolean light, int height, byte check, boolean mask, int maxLength, int width) {
      try {
         addInputFieldCalls++;
         this.types[itemCount] = 5;
         visible[itemCount] = true;
         masked[itemCount] = mask;
         this.clicked[itemCount] = false;
         fontOrSprite[itemCount] = font;
         lightText[itemCount] = light;
         xs[itemCount] = x;
         ys[itemCount] = y;
         widths[itemCount] = width;
         heights[itemCount] = height;
         maxLengths[itemCount] = maxLength;
         // Only a check of -33 or below skips the setFocus side call.
         if (check >= -32) {
            setFocus(-19, 48);
         }
         texts[itemCount] = "";
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.N(").append(font).append(',').append(y).append(',').append(x).append(',')
               .append(light).append(',').append(height).append(',').append(check).append(',').append(mask).append(',')
               .append(maxLength).append(',').append(width).append(')').toString());
      }
   }

   /**
    * Draws a type 4 list with a scrollbar when the rows overflow, handles arrow clicks and thumb
    * dragging, and selects the row under a press. The clamped scroll is written back to
    * scrollOffset, so a value such as addOption's 999999 settles at the last page.
    */
   private final void drawOptionMenu(int height, String[] options, int count, int x, int y, int scroll, byte check, int width, int font, int index, int[] styles) {
      int flowFlag = client.flowFlag;
      try {
         drawOptionMenuCalls++;
         // Whole rows that fit; a 100-pixel box with a 14-pixel font holds 7 rows.
         int visibleRows = height / this.renderer.fontHeight(-83, font);
         // Clamps scroll to count - visibleRows first and then to 0, so a list shorter than the
         // box always ends up at 0.
         if (~(-visibleRows + count) > ~scroll) {
            scroll = -visibleRows + count;
         }
         if (scroll < 0) {
            scroll = 0;
         }
         scrollOffset[index] = scroll;
         // The scrollbar appears only when there are more rows than fit, which also keeps count -
         // visibleRows above zero for the divisions below.
         if (~visibleRows > ~count) {
            int barX = -12 + (x + width);
            // The thumb shares the track left between the two 12-pixel arrows and the 3 pixels of
            // edge lines, in proportion to the visible rows, with a floor of 6. Height 100, 5
            // visible of 20 rows gives 73*5/20 = 18.
            int thumbLength = (height - 27) * visibleRows / count;
            if (thumbLength < 6) {
               thumbLength = 6;
            }
            int thumbPos = scroll * (-27 + (height - thumbLength)) / (count + -visibleRows);
            // buttonState is the held-button state, so an arrow keeps stepping on every frame the
            // button stays down over the 12-pixel bar column.
            if (buttonState == 1 && barX <= cursorX && barX - -12 >= cursorX) {
               // Top arrow: cursor within the first 12 pixels of the bar, and scroll above 0.
               if (y < cursorY && 12 + y > cursorY && ~scroll < -1) {
                  scroll--;
               }
               // Bottom arrow: cursor within the last 12 pixels, and scroll below count -
               // visibleRows.
               if (cursorY > -12 + (y + height) && cursorY < y - -height && scroll < count - visibleRows) {
                  scroll++;
               }
               scrollOffset[index] = scroll;
            }
            dragging: {
               // Dragging stops when the button is up, or when the cursor is outside the bar
               // column and also outside a band 12 pixels wider on each side (or no drag is in
               // progress). A drag that has started tolerates the cursor wandering off the bar.
               if (buttonState != 1 || (~barX < ~cursorX || ~(12 + barX) > ~cursorX) && (~(-12 + barX) < ~cursorX || cursorX > 24 + barX || !scrollDragged[index])) {
                  scrollDragged[index] = false;
                  if (flowFlag == 0) {
                     break dragging;
                  }
               }
               // The drag only moves the list while the cursor is between the two arrows.
               if (~cursorY < ~(12 + y) && cursorY < -12 + (height + y)) {
                  scrollDragged[index] = true;
                  // Maps the cursor, less the top arrow and half the thumb, onto the rows. With y
                  // 0, height 100, thumb 18 and count 20, a cursor at 50 gives 20*(50-12-9)/76 = 7
                  // before clamping.
                  scroll = count * (-(thumbLength / 2) + (-y + cursorY - 12)) / (-24 + height);
                  if (~(-visibleRows + count) > ~scroll) {
                     scroll = -visibleRows + count;
                  }
                  if (scroll < 0) {
                     scroll = 0;
                  }
                  scrollOffset[index] = scroll;
               }
            }
            // Thumb offset is the free track (height - 27 - thumbLength) scaled by scroll over its
            // maximum, so scroll at the maximum puts the thumb's bottom 13 pixels above the box
            // bottom.
            drawScrollbar(-86, width, height, x, (-thumbLength + (-27 + height)) * scroll / (-visibleRows + count), y, thumbLength);
         }
         // Centres the block of visible rows vertically and then moves down five sixths of a line
         // to the first baseline. Height 100, font 14 and 7 rows give (100-98)/2 + 11 = y + 12.
         int textY = (-(this.renderer.fontHeight(83, font) * visibleRows) + height) / 2 + y - -(this.renderer.fontHeight(check ^ 6, font) * 5 / 6);
         int row = scroll;
         int checking;
         // drawAll passes 86; any other value also clears the shared spareBuffer.
         if (check != 86) {
            spareBuffer = null;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               if (~count >= ~row) {
                  return;
               }
               checking = 0;
            } else {
               // A row is hit when the cursor lies across its text width from x+2 and inside the
               // line ending at its baseline; only a pending press (pressState nonzero) selects
               // it.
               if (pressState != 0 && cursorX >= x - -2 && cursorX <= this.renderer.textWidth(font, -124, options[row]) + (2 + x) && ~(cursorY - 2) >= ~textY
                     && ~(cursorY - 2) < ~(textY - this.renderer.fontHeight(116, font))) {
                  this.clicked[index] = true;
                  // The shift distance masks to 16.
                  selectedIndex[index] = Crc32Table.orBits(row, pressState << -1295822032);
               }
               drawText(textY, styles[row], (byte) -51, 2 + x, index, font, options[row]);
               // Lines are spaced by font height less TextSettings.lineOverlap.
               textY += this.renderer.fontHeight(-101, font) + -TextSettings.lineOverlap;
               // Stops when the next baseline reaches the bottom of the box, even if rows remain.
               if (~(height + y) >= ~textY) {
                  return;
               }
               row++;
               checking = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.LA(").append(height).append(',').append(options != null ? "{...}" : "null").append(',')
               .append(count).append(',').append(x).append(',').append(y).append(',').append(scroll).append(',')
               .append(check).append(',').append(width).append(',').append(font).append(',').append(index).append(',')
               .append(styles != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Returns the label stored by addOption or setOptionAt, which may be null. With check false it
    * first calls setOptionAt with fixed arguments.
    */
   final String getOptionLabel(int list, int row, boolean check) {
      try {
         if (!check) {
            setOptionAt(-83, null, -38, 68, null, -1, null);
         }
         getOptionLabelCalls++;
         return optionLabels[list][row];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.G(").append(list).append(',').append(row).append(',').append(check).append(')')
               .toString());
      }
   }

   /**
    * Row under the cursor from the last drawScrollList call, or -1 when none.
    */
   final int getHoveredIndex(int index, int check) {
      try {
         if (check != 6) {
            spareBuffer = null;
         }
         getHoveredIndexCalls++;
         return hoverIndex[index];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.R(").append(index).append(',').append(check).append(')').toString());
      }
   }

   /**
    * With any check other than 16777215 it returns 69 without reading the array. Otherwise the
    * value is the chosen row, -1 for a fresh scroll list, or 0/1 for a check box.
    */
   final int getSelectedIndex(int index, int check) {
      try {
         getSelectedIndexCalls++;
         if (check != 16777215) {
            return 69;
         }
         return selectedIndex[index];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.GA(").append(index).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Pushes a full frame of ARGB-less pixels to the registered ImageConsumer, Viewport.width wide
    * and DisplayArea.height tall, with scanline stride equal to the width; nothing happens while
    * no consumer is set.
    */
   static final void updateImage(int[] pixels, byte check) {
      try {
         updateImageCalls++;
         if (PacketStream.consumer == null) {
            return;
         }
         // Offset 0 and scansize Viewport.width mean pixels must hold at least Viewport.width *
         // DisplayArea.height entries.
         PacketStream.consumer.setPixels(0, 0, Viewport.width, DisplayArea.height, CacheEntry.colorModel, pixels, 0, Viewport.width);
         if (check < 44) {
            updateImage(null, (byte) -105);
         }
         // STATICIMAGEDONE marks the frame as complete for the consumer.
         PacketStream.consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.L(").append(pixels != null ? "{...}" : "null").append(',').append(check).append(')')
               .toString());
      }
   }

   static int[] charIndexTable = new int[256];
   private int[][] optionStyles;

   /**
    * Sets which item receives key input; -1 means none. Any index is accepted, not only entry
    * fields.
    */
   final void setFocus(int check, int index) {
      try {
         focusedWidget = index;
         if (check != 3) {
            thumbDarkColor = -89;
         }
         setFocusCalls++;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.A(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Makes the item drawable and clickable again; hidden items keep their data.
    */
   final void showComponent(byte check, int index) {
      try {
         showComponentCalls++;
         visible[index] = true;
         if (check >= 18) {
            return;
         }
         spareBuffer = null;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.J(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Draws one string in the item's colour: lightText items use 16777215 and others 0, and a
    * nonzero client.flowFlag forces 0 in both cases. Callers pass -51 as check.
    */
   private final void drawText(int y, int style, byte check, int x, int index, int font, String text) {
      try {
         drawTextCalls++;
         if (check != -51) {
            drawOptionMenu(-48, null, 79, -18, 45, -38, (byte) 38, 37, -96, 26, null);
         }
         int color;
         if (lightText[index]) {
            color = 16777215;
            if (client.flowFlag != 0) {
               color = 0;
            }
         } else {
            color = 0;
         }
         this.renderer.drawString(style, text, x, color, y, check ^ 0xffffffcc, font);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.T(").append(y).append(',').append(style).append(',').append(check).append(',')
               .append(x).append(',').append(index).append(',').append(font).append(',')
               .append(text != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * With skip true nothing is drawn and the counter is not bumped.
    */
   private final void drawIcon(int sprite, int y, int x, boolean skip) {
      try {
         if (skip) {
            return;
         }
         drawIconCalls++;
         this.renderer.drawSprite(-17215, y, x, sprite);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.SA(").append(sprite).append(',').append(y).append(',').append(x).append(',')
               .append(skip).append(')').toString());
      }
   }

   /**
    * Draws a one-pixel horizontal line of colour 0 at (x, y), width pixels long.
    */
   private final void drawSeparator(int x, int width, int y, int check) {
      try {
         if (check < 8) {
            scaleColor(-55, -46, -49, -117);
         }
         drawSeparatorCalls++;
         this.renderer.drawHorizontalLine(width, y, 0, (byte) 123, x);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.RA(").append(x).append(',').append(width).append(',').append(y).append(',')
               .append(check).append(')').toString());
      }
   }

   /**
    * Draws a 12-pixel-wide bar against the right edge of the box, with arrow sprites at each end,
    * a gradient track and a 7-pixel thumb. The caller supplies the thumb offset and length
    * measured from the top of the track at y+14.
    */
   private final void drawScrollbar(int check, int width, int height, int x, int thumbPos, int y, int thumbLength) {
      try {
         drawScrollbarCalls++;
         if (check > -10) {
            optionStyles = null;
         }
         int barX = -12 + (x - -width);
         // Outline of the whole bar, 12 wide and the full height.
         this.renderer.drawRect(886122344, barX, y, height, 12, 0);
         // The first two sprites from Media.spriteBase are the up and down arrow images, inset by
         // one pixel.
         this.renderer.drawSprite(-17215, 1 + y, barX + 1, Media.spriteBase);
         this.renderer.drawSprite(-17215, y + height - 12, barX - -1, Media.spriteBase + 1);
         this.renderer.drawHorizontalLine(12, y - -13, 0, (byte) 126, barX);
         this.renderer.drawHorizontalLine(12, height + y - 13, 0, (byte) 75, barX);
         // The track is 11 pixels wide and height-27 tall, starting below the top arrow's
         // separator line.
         this.renderer.fillGradient(-27 + height, barX - -1, y - -14, true, 11, scrollbarTopColor, scrollbarBottomColor);
         // Thumb body is 7 wide at barX+3, with a light edge at barX+2 and a dark edge at barX+10.
         this.renderer.drawFilledRect(thumbFillColor, thumbPos + y - -14, 0, 3 + barX, 7, thumbLength);
         this.renderer.drawVerticalLine(11071, 14 + (y + thumbPos), barX + 2, thumbLength, thumbLightColor);
         this.renderer.drawVerticalLine(11071, 14 + thumbPos + y, barX - -2 - -8, thumbLength, thumbDarkColor);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.B(").append(check).append(',').append(width).append(',').append(height).append(',')
               .append(x).append(',').append(thumbPos).append(',').append(y).append(',').append(thumbLength).append(')')
               .toString());
      }
   }

   /**
    * Applies one key to the focused, visible item that has text: backspace, Enter/line feed,
    * printable characters and Tab. Key 0 is ignored.
    */
   final void handleKeyInput(byte check, int key) {
      int flowFlag = client.flowFlag;
      try {
         handleKeyInputCalls++;
         if (check != -110) {
            drawLabel(115, (byte) 67, null, -57, 112, -21, 21);
         }
         if (key == 0) {
            return;
         }
         // Label slots also have texts, so focus on a visible label still lets keys edit it.
         if (focusedWidget != -1 && this.texts[focusedWidget] != null && visible[focusedWidget]) {
            int length = this.texts[focusedWidget].length();
            // Backspace deletes the last character.
            if (key == KeyEvent.VK_BACK_SPACE && length > 0) {
               this.texts[focusedWidget] = this.texts[focusedWidget].substring(0, -1 + length);
            }
            // Key 10 or 13 with non-empty text marks the item clicked, so consumeClick can report
            // a submit.
            if ((~key == -11 || key == 13) && length > 0) {
               this.clicked[focusedWidget] = true;
            }
            // Only characters in this list are appended; anything else is dropped.
            String allowed = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
            // The length test uses the length before any backspace in this call, so a full field
            // accepts nothing more until a later key.
            if (length < maxLengths[focusedWidget]) {
               int pos = 0;
               int checking;
               if (flowFlag != 0) {
                  checking = 0;
               } else {
                  checking = 1;
               }
               while (true) {
                  if (checking != 0) {
                     if (pos >= allowed.length()) {
                        break;
                     }
                     checking = 0;
                  } else {
                     if (key == allowed.charAt(pos)) {
                        this.texts[focusedWidget] = new StringBuffer(String.valueOf(this.texts[focusedWidget])).append((char) key).toString();
                     }
                     pos++;
                     checking = 1;
                  }
               }
            }
            // Tab runs after the edits above, so the Tab character itself is never in the allowed
            // list and is not added.
            if (key == KeyEvent.VK_TAB) {
               // Tab moves the focus to the next input field or text area.
               do {
                  // Scans onward modulo itemCount and stops at the first type 5 or type 6 item;
                  // starting from 2 of 5 items, it checks 3, 4, 0 and so on.
                  focusedWidget = (1 + focusedWidget) % itemCount;
                  if (~types[focusedWidget] == -6) {
                     return;
                  }
               } while (~types[focusedWidget] != -7);
               return;
            }
         }
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.W(").append(check).append(',').append(key).append(')').toString());
      }
   }

   /**
    * Cursor position and button state from the last updateMouse call, used by every hit test
    * during drawing.
    */
   private int cursorX = 0;
   /**
    * Per-item hovered row, reset to -1 at the start of each drawScrollList.
    */
   private int[] hoverIndex;
   static int getHoveredIndexCalls;
   static int drawOptionListCalls;
   /**
    * Item kind that drawAll dispatches on: 1 centred label, 2 panel, 3 separator, 4 option menu,
    * 5/6 entry fields, 7 choice row, 8 option list, 9 scroll list, 11 frame, 12 sprite, 14 check
    * box.
    */
   private int[] types;
   private int[] ys;
   private int[] widths;
   private String[][] optionTexts;
   static int getTextCalls;
   static int updateImageCalls;
   /**
    * Kind of press since the last drawAll; set by updateMouse and cleared to 0 when drawAll
    * finishes.
    */
   private int pressState;
   static int drawLabelCalls;

   /**
    * Registers a list item of the given type with room for capacity rows; selectedIndex is left at
    * its current value, which is 0 for a slot that has never been used.
    */
   final int addOptionList(int height, int x, boolean light, int width, int font, int capacity, int y, int type) {
      try {
         this.types[itemCount] = type;
         addOptionListCalls++;
         visible[itemCount] = true;
         clicked[itemCount] = false;
         xs[itemCount] = x;
         ys[itemCount] = y;
         widths[itemCount] = width;
         heights[itemCount] = height;
         lightText[itemCount] = light;
         fontOrSprite[itemCount] = font;
         // For lists maxLengths holds the row capacity that addOption checks before shifting.
         maxLengths[itemCount] = capacity;
         optionCount[itemCount] = 0;
         scrollOffset[itemCount] = 0;
         // The four row arrays are allocated together, so a row index is valid in all of them.
         optionTexts[itemCount] = new String[capacity];
         optionStyles[itemCount] = new int[capacity];
         optionLabels[itemCount] = new String[capacity];
         optionTooltips[itemCount] = new String[capacity];
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.I(").append(height).append(',').append(x).append(',').append(light).append(',')
               .append(width).append(',').append(font).append(',').append(capacity).append(',').append(y).append(',')
               .append(type).append(')').toString());
      }
   }

   /**
    * Draws text with y as its vertical centre line: the baseline is moved down a third of the font
    * height.
    */
   private final void drawLabel(int font, byte check, String text, int y, int x, int index, int style) {
      try {
         drawLabelCalls++;
         drawText(y + this.renderer.fontHeight(-63, font) / 3, style, (byte) -51, x, index, font, text);
         if (check == 27) {
            return;
         }
         getSelectedIndex(111, -66);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.E(").append(font).append(',').append(check).append(',')
               .append(text != null ? "{...}" : "null").append(',').append(y).append(',').append(x).append(',')
               .append(index).append(',').append(style).append(')').toString());
      }
   }

   /**
    * Each channel is scaled by its setting over a fixed divisor (114 for red and green, 176 for
    * blue) before ColorUtil.rgb combines them. With redScale 114, red 135 stays 135.
    */
   private final int scaleColor(int blue, int red, int green, int check) {
      try {
         // Throws ArithmeticException for an unexpected check value.
         int guard = 15 / ((check - -26) / 63);
         scaleColorCalls++;
         return ColorUtil.rgb(red * ColorUtil.redScale / 114, green * ClientSettings.greenScale / 114, -91, BrightnessSettings.blueScale * blue / 176);
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.HA(").append(blue).append(',').append(red).append(',').append(green).append(',')
               .append(check).append(')').toString());
      }
   }

   /**
    * Registers a type 2 gradient panel centred on (centerX, centerY).
    */
   final int addPanel(int centerY, int check, int width, int centerX, int height) {
      try {
         addPanelCalls++;
         if (check >= -123) {
            updateMouse(35, (byte) 70, -15, -32, -32);
         }
         types[itemCount] = 2;
         visible[itemCount] = true;
         clicked[itemCount] = false;
         xs[itemCount] = -(width / 2) + centerX;
         ys[itemCount] = -(height / 2) + centerY;
         widths[itemCount] = width;
         heights[itemCount] = height;
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.H(").append(centerY).append(',').append(check).append(',').append(width).append(',')
               .append(centerX).append(',').append(height).append(')').toString());
      }
   }

   /**
    * Box size comes from the renderer's sprite size, so the sprite must be loaded before this
    * call; the sprite is centred on the point.
    */
   final int addSprite(int sprite, int centerX, boolean shown, int centerY) {
      try {
         addSpriteCalls++;
         int width = this.renderer.spriteWidths[sprite];
         int height = this.renderer.spriteHeights[sprite];
         this.types[itemCount] = 12;
         visible[itemCount] = shown;
         clicked[itemCount] = false;
         xs[itemCount] = -(width / 2) + centerX;
         ys[itemCount] = -(height / 2) + centerY;
         widths[itemCount] = width;
         heights[itemCount] = height;
         fontOrSprite[itemCount] = sprite;
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.U(").append(sprite).append(',').append(centerX).append(',').append(shown).append(',')
               .append(centerY).append(')').toString());
      }
   }

   /**
    * Overwrites one row's text, style, label and tooltip. If optionCount is below extent + row,
    * the count becomes row + 1, so with extent 1 setting row 5 of a 3-row list raises the count to
    * 6.
    */
   final void setOptionAt(int row, String text, int extent, int list, String tooltip, int style, String label) {
      try {
         setOptionAtCalls++;
         optionTexts[list][row] = text;
         optionStyles[list][row] = style;
         optionLabels[list][row] = label;
         optionTooltips[list][row] = tooltip;
         if (optionCount[list] >= extent + row) {
            return;
         }
         optionCount[list] = row + 1;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.PA(").append(row).append(',').append(text != null ? "{...}" : "null").append(',')
               .append(extent).append(',').append(list).append(',').append(tooltip != null ? "{...}" : "null").append(',')
               .append(style).append(',').append(label != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Registers a type 6 entry, which is drawn and hit-tested centred on x.
    */
   final int addTextArea(int x, int width, boolean mask, int font, int height, int check, boolean light, int maxLength, int y) {
      try {
         this.types[itemCount] = 6;
         addTextAreaCalls++;
         visible[itemCount] = true;
         masked[itemCount] = mask;
         clicked[itemCount] = false;
         // A check other than 30507 returns -33 with type, visible, masked and clicked already
         // written but itemCount unchanged, so the next add reuses the slot.
         if (check != 30507) {
            return -33;
         }
         fontOrSprite[itemCount] = font;
         lightText[itemCount] = light;
         xs[itemCount] = x;
         ys[itemCount] = y;
         widths[itemCount] = width;
         heights[itemCount] = height;
         maxLengths[itemCount] = maxLength;
         texts[itemCount] = "";
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.EA(").append(x).append(',').append(width).append(',').append(mask).append(',')
               .append(font).append(',').append(height).append(',').append(check).append(',').append(light).append(',')
               .append(maxLength).append(',').append(y).append(')').toString());
      }
   }

   /**
    * Draws an entry field and lets a press inside its box take focus; the focused entry gets a
    * trailing asterisk.
    */
   private final void drawTextEntry(int y, int font, int height, String text, int index, int x, boolean maskCheck, int width) {
      int flowFlag = client.flowFlag;
      try {
         drawTextEntryCalls++;
         // drawAll passes true, so the X mask applies exactly when masked is set; "abc" becomes
         // "XXX".
         if (!masked[index] != maskCheck) {
            // Masked entries show one X per character.
            int length = text.length();
            text = "";
            int pos = 0;
            int checking;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (~length >= ~pos) {
                     break;
                  }
                  checking = 0;
               } else {
                  text = new StringBuffer(String.valueOf(text)).append("X").toString();
                  pos++;
                  checking = 1;
               }
            }
         }
         layout: {
            // Type 6 boxes are centred on x, type 5 boxes start at x; any other type only draws.
            if (this.types[index] != 5) {
               if (this.types[index] != 6) {
                  break layout;
               }
               // Centred hit box: x ± width/2 and y ± height/2.
               if (pressState == 1 && x + -(width / 2) <= cursorX && -(height / 2) + y <= cursorY && ~cursorX >= ~(x - -(width / 2))
                     && cursorY <= height / 2 + y) {
                  focusedWidget = index;
               }
               // Shifts the text left by half its width (after masking) so it is centred on x.
               x -= this.renderer.textWidth(font, 103, text) / 2;
               if (flowFlag == 0) {
                  break layout;
               }
            }
            // Type 5 hit box spans x to x+width horizontally and y ± height/2 vertically; with
            // client.flowFlag nonzero, type 6 also reaches this test.
            if (pressState == 1 && ~x >= ~cursorX && y - height / 2 <= cursorY && ~(x + width) <= ~cursorX && ~cursorY >= ~(height / 2 + y)) {
               focusedWidget = index;
            }
         }
         // The marker is added after masking, so a masked focused field reads "XXX*".
         if (focusedWidget == index) {
            text = new StringBuffer(String.valueOf(text)).append("*").toString();
         }
         drawText(this.renderer.fontHeight(-88, font) / 3 + y, 0, (byte) -51, x, index, font, text);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.FA(").append(y).append(',').append(font).append(',').append(height).append(',')
               .append(text != null ? "{...}" : "null").append(',').append(index).append(',').append(x).append(',')
               .append(maskCheck).append(',').append(width).append(')').toString());
      }
   }

   /**
    * Draws a type 8 list as a column of rows, each centred on x and the column centred vertically
    * on y. A press on a row selects it, and the selected row uses a highlight colour.
    */
   private final void drawOptionList(int index, int x, int y, int font, byte check, String[] options) {
      int flowFlag = client.flowFlag;
      try {
         drawOptionListCalls++;
         int length = options.length;
         // Starts the first baseline so the rows are centred on y: 3 rows of a 14-pixel font start
         // at y - 14.
         int rowY = -((-1 + length) * this.renderer.fontHeight(124, font) / 2) + y;
         int row = 0;
         int checking;
         if (check != -115) {
            fontOrSprite = null;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               if (row >= length) {
                  return;
               }
               checking = 0;
            } else {
               int color;
               if (lightText[index]) {
                  color = 16777215;
                  if (flowFlag != 0) {
                     color = 0;
                  }
               } else {
                  color = 0;
               }
               // The row count is options.length, the array's full size, not optionCount.
               int rowWidth = this.renderer.textWidth(font, check ^ 0xb, options[row]);
               // Hit test: within half the text width of x and inside the line ending at this
               // row's baseline, offset by 2 pixels vertically.
               if (~(-(rowWidth / 2) + x) >= ~cursorX && cursorX <= rowWidth / 2 + x && cursorY - 2 <= rowY
                     && ~(cursorY - 2) < ~(-this.renderer.fontHeight(83, font) + rowY)) {
                  if (lightText[index]) {
                     color = 8421504;
                     if (flowFlag != 0) {
                        color = 16777215;
                     }
                  } else {
                     color = 16777215;
                  }
                  if (pressState == 1) {
                     selectedIndex[index] = row;
                     this.clicked[index] = true;
                  }
               }
               // The selection colour is applied after the hover colour, so a hovered selected row
               // still shows as selected.
               if (~selectedIndex[index] == ~row) {
                  if (lightText[index]) {
                     color = 16711680;
                     if (flowFlag != 0) {
                        color = 12582912;
                     }
                  } else {
                     color = 12582912;
                  }
               }
               this.renderer.drawString(0, options[row], x + -(rowWidth / 2), color, rowY, 1, font);
               rowY += this.renderer.fontHeight(check ^ 0xa, font);
               row++;
               checking = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.BA(").append(index).append(',').append(x).append(',').append(y).append(',')
               .append(font).append(',').append(check).append(',').append(options != null ? "{...}" : "null").append(')')
               .toString());
      }
   }

   /**
    * Maps 0 to 61 to the digits, upper-case and lower-case letters; charIndexTable holds the
    * inverse.
    */
   private static byte[] indexChars = new byte[64];
   static int addOptionCalls;
   private int scrollbarTopColor;
   private int cursorY;
   private int[] xs;
   static int clearOptionsCalls;
   private boolean[] masked;
   static int addScrollListCalls;
   static int receiveCalls;
   static int addTextAreaCalls;
   static int drawScrollbarCalls;
   private boolean[] visible;
   static int getSelectedIndexCalls;
   static int drawGradientPanelCalls;
   private int scrollbarBottomColor;
   static int addPanelCalls;
   static int drawOptionMenuCalls;
   private int frameOuterColor;
   private int thumbLightColor;
   /**
    * When false, drawScrollList does not recolour the selected row.
    */
   private boolean highlightSelected;
   static int drawTextEntryCalls;
   /**
    * Whether the button is held this frame, from updateMouse's buttonDown; scrollbars step and
    * drag on it.
    */
   private int buttonState;
   static int hideComponentCalls;
   /**
    * Chosen row per list, or the 0/1 state of a check box.
    */
   private int[] selectedIndex;
   private int panelDarkColor;
   private int thumbFillColor;
   /**
    * Per-item flag that a scrollbar drag is in progress, which widens the band the cursor may move
    * in.
    */
   private boolean[] scrollDragged;
   /**
    * Maximum text length for entries, and row capacity for lists.
    */
   private int[] maxLengths;
   static int showComponentCalls;
   private int panelLightInnerColor;
   static int addInputFieldCalls;
   static int handleKeyInputCalls;
   static int drawAllCalls;
   static int updateMouseCalls;
   static int drawScrollListCalls;
   private int panelLightColor;

   /**
    * Returns a list to its first row and clears its hover; the selection is kept.
    */
   final void resetScroll(int check, int index) {
      try {
         resetScrollCalls++;
         if (check > -63) {
            scrollbarTopColor = 52;
         }
         scrollOffset[index] = 0;
         hoverIndex[index] = -1;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.QA(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Draws a type 9 list from row scroll down, with hover tracking, and a scrollbar only when rows
    * overflow. Here scrollOffset is not clamped when it exceeds count - visibleRows, so a large
    * offset draws no rows.
    */
   private final void drawScrollList(int check, int index, int y, int width, int[] styles, String[] options, int count, int scroll, int x, int font, int height) {
      int flowFlag = client.flowFlag;
      try {
         drawScrollListCalls++;
         // A check other than 3 returns after this line and draws nothing.
         int visibleRows = height / this.renderer.fontHeight(92, font);
         if (check != 3) {
            return;
         }
         scrolling: {
            // When everything fits, scroll and the stored offset go to 0 and the scrollbar block
            // is skipped.
            if (~count >= ~visibleRows) {
               scroll = 0;
               scrollOffset[index] = 0;
               if (flowFlag == 0) {
                  break scrolling;
               }
            }
            int barX = -12 + width + x;
            // Same thumb sizing as drawOptionMenu: 5 visible of 20 rows in a 100-pixel box gives
            // 18, with a floor of 6.
            int thumbLength = visibleRows * (-27 + height) / count;
            if (thumbLength < 6) {
               thumbLength = 6;
            }
            int thumbPos = scroll * (height - (27 + thumbLength)) / (count - visibleRows);
            if (buttonState == 1 && ~cursorX <= ~barX && ~cursorX >= ~(barX - -12)) {
               // Top arrow covers y to y+12 and bottom arrow covers the last 12 pixels; each held
               // frame moves one row within 0 to count - visibleRows.
               if (~y > ~cursorY && ~cursorY > ~(12 + y) && scroll > 0) {
                  scroll--;
               }
               if (~(-12 + (height + y)) > ~cursorY && ~cursorY > ~(y - -height) && scroll < count - visibleRows) {
                  scroll++;
               }
               scrollOffset[index] = scroll;
            }
            dragging: {
               // ~buttonState != -2 means the button is not held; the drag keeps going only inside
               // the bar column, or within 12 pixels of it once a drag has started.
               if (~buttonState != -2 || (~barX < ~cursorX || barX + 12 < cursorX) && (cursorX < barX - 12 || 24 + barX < cursorX || !scrollDragged[index])) {
                  scrollDragged[index] = false;
                  if (flowFlag == 0) {
                     break dragging;
                  }
               }
               if (~(y - -12) > ~cursorY && y + (height - 12) > cursorY) {
                  scrollDragged[index] = true;
                  // Here the result is clamped to 0 first and then to count - visibleRows.
                  scroll = (-(thumbLength / 2) + (-y + cursorY - 12)) * count / (height - 24);
                  if (scroll < 0) {
                     scroll = 0;
                  }
                  if (scroll > -visibleRows + count) {
                     scroll = count - visibleRows;
                  }
                  scrollOffset[index] = scroll;
               }
            }
            drawScrollbar(-43, width, height, x, (-thumbLength + height - 27) * scroll / (count - visibleRows), y, thumbLength);
         }
         // Cleared every frame, so hoverIndex only names a row the cursor is over now.
         hoverIndex[index] = -1;
         // Pixels left over after the whole rows fit; half of it goes above the first row to
         // centre the block.
         int spare = height + -(this.renderer.fontHeight(102, font) * visibleRows);
         int rowY = y - (-(5 * this.renderer.fontHeight(-98, font) / 6) - spare / 2);
         int row = scroll;
         int checking;
         if (flowFlag != 0) {
            checking = 0;
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               if (~count >= ~row) {
                  return;
               }
               checking = 0;
            } else {
               int color;
               if (!lightText[index]) {
                  color = 0;
                  if (flowFlag != 0) {
                     color = 16777215;
                  }
               } else {
                  color = 16777215;
               }
               // A row is hit across its text width from x+2 and within the line ending at its
               // baseline; a left press (pressState 1) also selects it and marks the list clicked.
               if (cursorX >= 2 + x && ~cursorX >= ~(2 + (x - -this.renderer.textWidth(font, 45, options[row]))) && cursorY - 2 <= rowY
                     && ~(-2 + cursorY) < ~(-this.renderer.fontHeight(114, font) + rowY)) {
                  if (!lightText[index]) {
                     color = 16777215;
                     if (flowFlag != 0) {
                        color = 8421504;
                     }
                  } else {
                     color = 8421504;
                  }
                  hoverIndex[index] = row;
                  if (~pressState == -2) {
                     selectedIndex[index] = row;
                     clicked[index] = true;
                  }
               }
               // Selection colour 16711680 wins over the hover colour.
               if (~row == ~selectedIndex[index] && highlightSelected) {
                  color = 16711680;
               }
               this.renderer.drawString(styles[row], options[row], 2 + x, color, rowY, check ^ 2, font);
               rowY += this.renderer.fontHeight(check ^ 0xfffffff6, font);
               // Stops once the next baseline reaches the bottom of the box, even if rows remain.
               if (height + y <= rowY) {
                  return;
               }
               row++;
               checking = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.AA(").append(check).append(',').append(index).append(',').append(y).append(',')
               .append(width).append(',').append(styles != null ? "{...}" : "null").append(',')
               .append(options != null ? "{...}" : "null").append(',').append(count).append(',').append(scroll).append(',')
               .append(x).append(',').append(font).append(',').append(height).append(')').toString());
      }
   }

   /**
    * Registers a type 11 frame centred on (centerX, centerY). A check other than -2 returns -114
    * with the slot written but itemCount unchanged.
    */
   final int addButtonFrame(int height, int check, int centerX, int centerY, int width) {
      try {
         addButtonFrameCalls++;
         types[itemCount] = 11;
         visible[itemCount] = true;
         clicked[itemCount] = false;
         xs[itemCount] = centerX - width / 2;
         ys[itemCount] = -(height / 2) + centerY;
         widths[itemCount] = width;
         heights[itemCount] = height;
         if (check != -2) {
            return -114;
         }
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.V(").append(height).append(',').append(check).append(',').append(centerX).append(',')
               .append(centerY).append(',').append(width).append(')').toString());
      }
   }

   /**
    * Empties a list by resetting its count only; the row arrays keep their old contents until
    * overwritten.
    */
   final void clearOptions(int index, int check) {
      try {
         optionCount[index] = 0;
         if (check != 1011) {
            fontOrSprite = null;
         }
         clearOptionsCalls++;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.CA(").append(index).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Hidden items are skipped by drawAll, updateMouse, handleKeyInput and consumeClick.
    */
   final void hideComponent(byte check, int index) {
      try {
         if (check != 70) {
            drawScrollbar(-2, 19, 73, -116, -128, 21, 93);
         }
         hideComponentCalls++;
         visible[index] = false;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.K(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Draws a type 7 row of options laid out horizontally and centred on centerX. The first loop
    * measures the total width and the second draws, hit-tests and colours each option.
    */
   private final void drawChoiceRow(int font, int y, byte check, String[] options, int index, int centerX) {
      int flowFlag = client.flowFlag;
      try {
         drawChoiceRowCalls++;
         int totalWidth = 0;
         int length = options.length;
         int pos = 0;
         int checking;
         if (flowFlag != 0) {
            checking = 0;
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               if (pos >= length) {
                  // Start of the row: options 30 and 40 wide with an 8-pixel gap total 78, so
                  // drawing starts at centerX - 39.
                  int textX = -(totalWidth / 2) + centerX;
                  int textY = this.renderer.fontHeight(113, font) / 3 + y;
                  int row = 0;
                  int drawing;
                  if (flowFlag != 0) {
                     drawing = 0;
                  } else {
                     drawing = 1;
                  }
                  while (true) {
                     if (drawing != 0) {
                        if (length <= row) {
                           if (check >= -47) {
                              spareBuffer = null;
                              return;
                           }
                           return;
                        }
                        drawing = 0;
                     } else {
                        int color;
                        if (lightText[index]) {
                           color = 16777215;
                           if (flowFlag != 0) {
                              color = 0;
                           }
                        } else {
                           color = 0;
                        }
                        // Hit box runs across the option's text width and up one font height from
                        // the baseline.
                        if (cursorX >= textX && cursorX <= textX + this.renderer.textWidth(font, 8, options[row]) && textY >= cursorY
                              && cursorY > textY + -this.renderer.fontHeight(88, font)) {
                           if (!lightText[index]) {
                              color = 16777215;
                              if (flowFlag != 0) {
                                 color = 8421504;
                              }
                           } else {
                              color = 8421504;
                           }
                           if (pressState == 1) {
                              selectedIndex[index] = row;
                              this.clicked[index] = true;
                           }
                        }
                        if (row == selectedIndex[index]) {
                           if (lightText[index]) {
                              color = 16711680;
                              if (flowFlag != 0) {
                                 color = 12582912;
                              }
                           } else {
                              color = 12582912;
                           }
                        }
                        this.renderer.drawString(0, options[row], textX, color, textY, 1, font);
                        // The next option starts after this text plus two spaces, matching the
                        // gaps counted in the first loop.
                        textX += this.renderer.textWidth(font, 39, new StringBuffer(String.valueOf(options[row])).append("  ").toString());
                        row++;
                        drawing = 1;
                     }
                  }
               }
               checking = 0;
            } else {
               totalWidth += this.renderer.textWidth(font, 78, options[pos]);
               // A gap is counted after every option except the last.
               if (~pos > ~(length - 1)) {
                  totalWidth += this.renderer.textWidth(font, 118, "  ");
               }
               pos++;
               checking = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.JA(").append(font).append(',').append(y).append(',').append(check).append(',')
               .append(options != null ? "{...}" : "null").append(',').append(index).append(',').append(centerX).append(')')
               .toString());
      }
   }

   /**
    * Draws every visible item in slot order by type, so later items paint over earlier ones, and
    * then clears pressState. Must run after updateMouse each frame so presses are seen exactly
    * once.
    */
   final void drawAll(int check) {
      int flowFlag = client.flowFlag;
      try {
         if (check >= -68) {
            panelDarkColor = -111;
         }
         int item = 0;
         int checking;
         // With client.flowFlag nonzero, the breaks after each draw below are skipped and control
         // falls through to later branches.
         if (flowFlag != 0) {
            checking = 0;
         } else {
            checking = 1;
         }
         while (true) {
            if (checking != 0) {
               if (itemCount <= item) {
                  drawAllCalls++;
                  // Clearing pressState here means a press from updateMouse is only acted on
                  // during this one drawAll.
                  pressState = 0;
                  return;
               }
               checking = 0;
            } else {
               draw: {
                  // Hidden items are skipped entirely.
                  if ((visible[item] ? 0 : 1) != 1) {
                     if (~types[item] != -1) {
                        if (types[item] == 1) {
                           // Type 1 labels are centred: the x passed is xs minus half the text
                           // width.
                           drawLabel(fontOrSprite[item], (byte) 27, texts[item], ys[item], xs[item] - this.renderer.textWidth(fontOrSprite[item], 53, texts[item]) / 2, item, 0);
                           if (flowFlag == 0) {
                              break draw;
                           }
                        }
                        if (types[item] == 2) {
                           drawGradientPanel(xs[item], widths[item], heights[item], (byte) -128, ys[item]);
                           if (flowFlag == 0) {
                              break draw;
                           }
                        }
                        if (types[item] == 3) {
                           drawSeparator(xs[item], widths[item], ys[item], 104);
                           if (flowFlag == 0) {
                              break draw;
                           }
                        }
                        if (~types[item] == -5) {
                           drawOptionMenu(heights[item], optionTexts[item], optionCount[item], xs[item], ys[item], scrollOffset[item], (byte) 86, widths[item], fontOrSprite[item], item, optionStyles[item]);
                           if (flowFlag == 0) {
                              break draw;
                           }
                        }
                        // Types 5 and 6 skip this block and reach drawTextEntry.
                        if (types[item] != 5 && ~types[item] != -7) {
                           if (~types[item] == -8) {
                              drawChoiceRow(fontOrSprite[item], ys[item], (byte) -79, optionTexts[item], item, xs[item]);
                              if (flowFlag == 0) {
                                 break draw;
                              }
                           }
                           // Type 8 skips to drawOptionList and type 9 to drawScrollList; other
                           // types are tested below.
                           if (~types[item] != -9) {
                              if (types[item] != 9) {
                                 if (~types[item] == -12) {
                                    drawButtonFrame(heights[item], xs[item], widths[item], ys[item], (byte) 15);
                                    if (flowFlag == 0) {
                                       break draw;
                                    }
                                 }
                                 if (types[item] == 12) {
                                    drawIcon(fontOrSprite[item], ys[item], xs[item], false);
                                    if (flowFlag == 0) {
                                       break draw;
                                    }
                                 }
                                 // Types not matched here, such as 10 and 15, are clickable areas
                                 // with nothing drawn.
                                 if (types[item] != 14) {
                                    break draw;
                                 }
                                 drawCheckBox(-92, ys[item], widths[item], item, heights[item], xs[item]);
                                 if (flowFlag == 0) {
                                    break draw;
                                 }
                              }
                              drawScrollList(3, item, ys[item], widths[item], optionStyles[item], optionTexts[item], optionCount[item], scrollOffset[item], xs[item], fontOrSprite[item], heights[item]);
                              if (flowFlag == 0) {
                                 break draw;
                              }
                           }
                           drawOptionList(item, xs[item], ys[item], fontOrSprite[item], (byte) -115, optionTexts[item]);
                           if (flowFlag == 0) {
                              break draw;
                           }
                        }
                        drawTextEntry(ys[item], fontOrSprite[item], heights[item], texts[item], item, xs[item], true, widths[item]);
                        if (flowFlag == 0) {
                           break draw;
                        }
                     }
                     // Reached only for type 0, drawn as a label left-aligned at xs.
                     drawLabel(fontOrSprite[item], (byte) 27, texts[item], ys[item], xs[item], item, 0);
                  }
               }
               item++;
               checking = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.DA(").append(check).append(')').toString());
      }
   }

   /**
    * Registers a type 9 scroll list with room for capacity rows, starting with no selection and no
    * hover.
    */
   final int addScrollList(boolean light, int y, int font, int x, int width, boolean preClicked, int capacity, int height) {
      try {
         addScrollListCalls++;
         this.types[itemCount] = 9;
         visible[itemCount] = true;
         // preClicked lets the list report a click through consumeClick before any input.
         clicked[itemCount] = preClicked;
         fontOrSprite[itemCount] = font;
         lightText[itemCount] = light;
         xs[itemCount] = x;
         ys[itemCount] = y;
         widths[itemCount] = width;
         heights[itemCount] = height;
         maxLengths[itemCount] = capacity;
         optionTexts[itemCount] = new String[capacity];
         optionStyles[itemCount] = new int[capacity];
         optionLabels[itemCount] = new String[capacity];
         optionTooltips[itemCount] = new String[capacity];
         optionCount[itemCount] = 0;
         scrollOffset[itemCount] = 0;
         selectedIndex[itemCount] = -1;
         hoverIndex[itemCount] = -1;
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.Q(").append(light).append(',').append(y).append(',').append(font).append(',')
               .append(x).append(',').append(width).append(',').append(preClicked).append(',').append(capacity).append(',')
               .append(height).append(')').toString());
      }
   }

   /**
    * Stores the cursor and button for this frame; a fresh click (click 1) marks type 10 hotspots
    * and toggles type 14 boxes. Type 15 items click on a press or as auto-repeat while the button
    * stays held.
    */
   final void updateMouse(int y, byte check, int x, int click, int buttonDown) {
      int flowFlag = client.flowFlag;
      try {
         cursorX = x;
         cursorY = y;
         // Throws ArithmeticException for an unexpected check value.
         int guard = 85 / ((check - 12) / 52);
         updateMouseCalls++;
         // Stored every call, so the scrollbar code sees a held button on each frame.
         this.buttonState = buttonDown;
         // A zero click leaves the previous pressState in place until drawAll clears it.
         if (click != 0) {
            pressState = click;
         }
         if (click == 1) {
            int item = 0;
            int checking;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (item >= itemCount) {
                     break;
                  }
                  checking = 0;
               } else {
                  // Type 10 hit test uses inclusive bounds xs to xs+width and ys to ys+height.
                  if (visible[item] && ~types[item] == -11 && ~xs[item] >= ~cursorX && cursorY >= ys[item] && xs[item] - -widths[item] >= cursorX
                        && heights[item] + ys[item] >= cursorY) {
                     this.clicked[item] = true;
                  }
                  if (visible[item] && ~types[item] == -15 && ~cursorX <= ~xs[item] && ~ys[item] >= ~cursorY && xs[item] - -widths[item] >= cursorX
                        && cursorY <= heights[item] + ys[item]) {
                     // Toggles between 0 and 1, the values drawCheckBox reads.
                     selectedIndex[item] = 1 - selectedIndex[item];
                  }
                  item++;
                  checking = 1;
               }
            }
         }
         // Released button resets the hold count; with client.flowFlag nonzero it restarts at 1
         // instead.
         if (buttonDown != 1) {
            holdTicks = 0;
            if (flowFlag != 0) {
               holdTicks++;
            }
         } else {
            holdTicks++;
         }
         // Fires on a press, or when holdTicks exceeds 20.
         if (~click == -2 || ~holdTicks < -21) {
            int item = 0;
            int checking;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (item >= itemCount) {
                     // Subtracting 5 after firing repeats it every 5 held calls: 21 fires and
                     // drops to 16, which climbs back to 21 five calls later.
                     holdTicks -= 5;
                     return;
                  }
                  checking = 0;
               } else {
                  if (visible[item] && types[item] == 15 && ~cursorX <= ~xs[item] && ~cursorY <= ~ys[item] && xs[item] + widths[item] >= cursorX
                        && ~(heights[item] + ys[item]) <= ~cursorY) {
                     this.clicked[item] = true;
                  }
                  item++;
                  checking = 1;
               }
            }
         }
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.MA(").append(y).append(',').append(check).append(',').append(x).append(',')
               .append(click).append(',').append(buttonDown).append(')').toString());
      }
   }

   /**
    * Draws a type 11 frame: a filled box, three nested outlines in the frame colours, and corner
    * sprites 2 to 5 after Media.spriteBase placed 7 pixels in from the right and bottom edges.
    */
   private final void drawButtonFrame(int height, int x, int width, int y, byte check) {
      try {
         // Throws ArithmeticException for an unexpected check value.
         int guard = 63 % ((56 - check) / 40);
         drawButtonFrameCalls++;
         this.renderer.drawFilledRect(0, y, 0, x, width, height);
         this.renderer.drawRect(886122344, x, y, height, width, frameOuterColor);
         this.renderer.drawRect(886122344, 1 + x, y - -1, height - 2, -2 + width, frameMiddleColor);
         this.renderer.drawRect(886122344, 2 + x, y + 2, -4 + height, width - 4, this.frameInnerColor);
         this.renderer.drawSprite(-17215, y, x, Media.spriteBase + 2);
         this.renderer.drawSprite(-17215, y, -7 + (width + x), 3 + Media.spriteBase);
         this.renderer.drawSprite(-17215, y + (height - 7), x, Media.spriteBase + 4);
         this.renderer.drawSprite(-17215, y + (height - 7), -7 + x - -width, 5 + Media.spriteBase);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.NA(").append(height).append(',').append(x).append(',').append(width).append(',')
               .append(y).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Reports a click once: returns true and clears the flag only if the item is visible and
    * clicked, so a second call returns false. A nonzero check always returns false.
    */
   final boolean consumeClick(int check, int index) {
      try {
         if (check != 0) {
            return false;
         }
         consumeClickCalls++;
         if (visible[index] && clicked[index]) {
            clicked[index] = false;
            return true;
         }
         return false;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex, new StringBuffer("ib.M(").append(check).append(',').append(index).append(')').toString());
      }
   }

   /**
    * Draws a type 2 panel: a vertical gradient, optional translucent tiles, and a three-line bevel
    * (light top and left, dark bottom and right), all clipped to the panel box.
    */
   private final void drawGradientPanel(int x, int width, int height, byte check, int y) {
      int flowFlag = client.flowFlag;
      try {
         // The clip keeps the tiles inside the panel; resetClip at the end undoes it.
         this.renderer.setClip(y, true, width + x, height + y, x);
         drawGradientPanelCalls++;
         this.renderer.fillGradient(height, x, y, true, width, panelLightColor, panelDarkColor);
         if (DisplaySettings.texturedPanels) {
            // Tile the panel background with 128 pixel sprites.
            int tileX = -(0x3f & x) + x;
            int outer;
            if (flowFlag != 0) {
               outer = 0;
            } else {
               outer = 1;
            }
            columns: while (true) {
               if (outer == 0) {
                  // Columns start at x rounded down to a multiple of 64 and rows at y rounded down
                  // to a multiple of 32, so x 70 and y 45 start at 64 and 32; each step is 128
                  // pixels.
                  int tileY = -(y & 0x1f) + y;
                  int inner;
                  if (flowFlag != 0) {
                     inner = 0;
                  } else {
                     inner = 1;
                  }
                  while (true) {
                     if (inner != 0) {
                        // When a column passes the panel bottom, the loop moves 128 pixels right
                        // and starts the next column.
                        if (tileY >= y + height) {
                           tileX += 128;
                           outer = 1;
                           continue columns;
                        }
                        inner = 0;
                        continue;
                     }
                     this.renderer.drawTranslucentSprite(0, 128, 6 + Media.spriteBase, tileY, tileX);
                     tileY += 128;
                     inner = 1;
                  }
               }
               // Stops once a column would start at or past the right edge.
               if (~tileX <= ~(x + width)) {
                  break;
               }
               outer = 0;
            }
         }
         // Throws ArithmeticException for an unexpected check value.
         int guard = 49 / ((check - -81) / 42);
         this.renderer.drawHorizontalLine(width, y, panelLightColor, (byte) 55, x);
         this.renderer.drawHorizontalLine(width - 2, 1 + y, panelLightColor, (byte) 79, x - -1);
         this.renderer.drawHorizontalLine(-4 + width, 2 + y, panelLightInnerColor, (byte) 67, x - -2);
         this.renderer.drawVerticalLine(11071, y, x, height, panelLightColor);
         this.renderer.drawVerticalLine(11071, 1 + y, 1 + x, height - 2, panelLightColor);
         this.renderer.drawVerticalLine(11071, y - -2, 2 + x, -4 + height, panelLightInnerColor);
         this.renderer.drawHorizontalLine(width, -1 + (y + height), panelDarkColor, (byte) 85, x);
         this.renderer.drawHorizontalLine(width - 2, y - -height - 2, panelDarkColor, (byte) 92, 1 + x);
         this.renderer.drawHorizontalLine(-4 + width, y - -height - 3, panelDarkInnerColor, (byte) 64, x + 2);
         this.renderer.drawVerticalLine(11071, y, -1 + (x - -width), height, panelDarkColor);
         this.renderer.drawVerticalLine(11071, y + 1, x + width - 2, height - 2, panelDarkColor);
         this.renderer.drawVerticalLine(11071, 2 + y, -3 + (x - -width), -4 + height, panelDarkInnerColor);
         this.renderer.resetClip(66);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.S(").append(x).append(',').append(width).append(',').append(height).append(',')
               .append(check).append(',').append(y).append(')').toString());
      }
   }

   /**
    * Holds 256 sine values then 256 cosine values for a full turn, in fixed point with 32768 for
    * 1.0.
    */
   static int[] sinCosTable = new int[512];
   static int getOptionTooltipCalls;
   static int drawChoiceRowCalls;
   static int getOptionLabelCalls;
   private boolean[] lightText;
   static int drawIconCalls;
   static int consumeClickCalls;
   private int panelDarkInnerColor;
   static int addSpriteCalls;
   /**
    * First visible row of each list; drawOptionMenu clamps and writes it back, and addOption sets
    * it to 999999 to jump to the end.
    */
   int[] scrollOffset;
   static int drawSeparatorCalls;
   static int addCenteredItemCalls;
   static int addButtonFrameCalls;
   private int[] heights;
   static int addLabelCalls;
   private String[][] optionTooltips;
   /**
    * Index of the item receiving key input, or -1 for none, as set in the constructor.
    */
   private int focusedWidget;
   static int setOptionAtCalls;
   private int frameMiddleColor;
   static int[] spareBuffer;
   static int[] spareTable;

   static {
      // Builds the tables once when the class loads.
      fineSinCosTable = new int[2048];
      for (int i = 0; i < 256; i++) {
         // 0.02454369 is 2π/256, so i = 64 is a quarter turn with sine about 32768 and cosine
         // about 0.
         sinCosTable[i] = (int) (32768.0 * Math.sin(i * 0.02454369));
         sinCosTable[256 + i] = (int) (Math.cos(0.02454369 * i) * 32768.0);
      }
      for (int i = 0; i < 1024; i++) {
         // Same scheme with 1024 steps: 0.00613592315 is 2π/1024.
         fineSinCosTable[i] = (int) (Math.sin(0.00613592315 * i) * 32768.0);
         fineSinCosTable[1024 + i] = (int) (Math.cos(0.00613592315 * i) * 32768.0);
      }
      // ~i > -11 means i < 10; slots 0 to 9 get the ASCII digits.
      for (int i = 0; ~i > -11; i++) {
         indexChars[i] = (byte) (48 + i);
      }
      for (int i = 0; i < 26; i++) {
         indexChars[i + 10] = (byte) (65 + i);
      }
      for (int i = 0; ~i > -27; i++) {
         indexChars[36 + i] = (byte) (97 + i);
      }
      // Slots 62 and 63 are set directly; charIndexTable maps the same bytes, 163 (the unsigned
      // value of -93) and 36, back to 62 and 63.
      indexChars[63] = 36;
      indexChars[62] = -93;
      // Inverse lookup from a byte value to its index, so '0' gives 0, 'A' gives 10 and 'a' gives
      // 36.
      for (int i = 0; i < 10; i++) {
         charIndexTable[48 - -i] = i;
      }
      for (int i = 0; i < 26; i++) {
         charIndexTable[65 - -i] = i - -10;
      }
      for (int i = 0; ~i > -27; i++) {
         charIndexTable[97 - -i] = 36 + i;
      }
      charIndexTable[36] = 63;
      charIndexTable[163] = 62;
   }

   /**
    * Registers a type 1 label, which drawAll centres on x; width and height are not set.
    */
   final int addLabel(int font, boolean light, int check, int x, int y, String text) {
      try {
         this.types[itemCount] = 1;
         addLabelCalls++;
         visible[itemCount] = true;
         if (check != -31021) {
            addInputField(-97, -40, -70, false, 66, (byte) -101, true, 105, -10);
         }
         clicked[itemCount] = false;
         fontOrSprite[itemCount] = font;
         lightText[itemCount] = light;
         xs[itemCount] = x;
         ys[itemCount] = y;
         texts[itemCount] = text;
         return itemCount++;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.D(").append(font).append(',').append(light).append(',').append(check).append(',')
               .append(x).append(',').append(y).append(',').append(text != null ? "{...}" : "null").append(')')
               .toString());
      }
   }

   /**
    * Returns the tooltip stored with the row, which may be null. Any check other than -24 also
    * clears indexChars.
    */
   final String getOptionTooltip(int check, int list, int row) {
      try {
         if (check != -24) {
            indexChars = null;
         }
         getOptionTooltipCalls++;
         return optionTooltips[list][row];
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.IA(").append(check).append(',').append(list).append(',').append(row).append(')')
               .toString());
      }
   }

   /**
    * Appends a row to a list. When the list is full, the oldest row is dropped and the rest move
    * up one place. scrollToEnd makes the next drawOptionMenu show the last page.
    */
   final void addOption(String tooltip, int list, String label, boolean scrollToEnd, String text, int style, int check) {
      int flowFlag = client.flowFlag;
      try {
         addOptionCalls++;
         // Any check other than 1 clears optionTooltips, and the writes below then fail.
         if (check != 1) {
            optionTooltips = null;
         }
         // Reserves the next row by post-incrementing the count.
         int row = optionCount[list]++;
         // With capacity 3 holding a, b, c, adding d gives row 3, which is reduced to 2; the shift
         // leaves b, c, c and d then fills slot 2.
         if (maxLengths[list] <= row) {
            // List is full: drop the oldest entry and append at the end.
            optionCount[list]--;
            row--;
            int pos = 0;
            int checking;
            if (flowFlag != 0) {
               checking = 0;
            } else {
               checking = 1;
            }
            while (true) {
               if (checking != 0) {
                  if (pos >= row) {
                     break;
                  }
                  checking = 0;
               } else {
                  optionTexts[list][pos] = optionTexts[list][1 + pos];
                  optionStyles[list][pos] = optionStyles[list][pos - -1];
                  optionLabels[list][pos] = optionLabels[list][pos + 1];
                  optionTooltips[list][pos] = optionTooltips[list][pos - -1];
                  pos++;
                  checking = 1;
               }
            }
         }
         // The new row always lands in the last reserved slot, whether or not a shift happened.
         optionTexts[list][row] = text;
         optionStyles[list][row] = style;
         optionLabels[list][row] = label;
         optionTooltips[list][row] = tooltip;
         if (!scrollToEnd) {
            return;
         }
         // An oversized offset that drawOptionMenu clamps down to count - visibleRows.
         scrollOffset[list] = 999999;
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.C(").append(tooltip != null ? "{...}" : "null").append(',').append(list).append(',')
               .append(label != null ? "{...}" : "null").append(',').append(scrollToEnd).append(',')
               .append(text != null ? "{...}" : "null").append(',').append(style).append(',').append(check).append(')')
               .toString());
      }
   }

   /**
    * Allocates every per-item array at capacity, so capacity is the most items this list can ever
    * hold, and computes the fixed scrollbar, frame and panel colours through scaleColor.
    */
   WidgetList(EntryList renderer, int capacity) {
      itemCount = 0;
      highlightSelected = true;
      holdTicks = 0;
      cursorY = 0;
      buttonState = 0;
      pressState = 0;
      // -1 means no item has focus, so handleKeyInput ignores keys until an entry is clicked or
      // setFocus is called.
      focusedWidget = -1;
      try {
         xs = new int[capacity];
         texts = new String[capacity];
         selectedIndex = new int[capacity];
         heights = new int[capacity];
         scrollOffset = new int[capacity];
         masked = new boolean[capacity];
         visible = new boolean[capacity];
         optionCount = new int[capacity];
         optionLabels = new String[capacity][];
         optionStyles = new int[capacity][];
         fontOrSprite = new int[capacity];
         optionTooltips = new String[capacity][];
         optionTexts = new String[capacity][];
         scrollDragged = new boolean[capacity];
         ys = new int[capacity];
         maxLengths = new int[capacity];
         hoverIndex = new int[capacity];
         types = new int[capacity];
         lightText = new boolean[capacity];
         widths = new int[capacity];
         this.renderer = renderer;
         clicked = new boolean[capacity];
         // Colours are computed once here from the current scale settings; later setting changes
         // do not recolour an existing list.
         scrollbarBottomColor = scaleColor(176, 114, 114, 121);
         scrollbarTopColor = scaleColor(62, 14, 14, 68);
         thumbLightColor = scaleColor(232, 200, 208, 119);
         thumbFillColor = scaleColor(184, 96, 129, 88);
         thumbDarkColor = scaleColor(115, 53, 95, 127);
         frameOuterColor = scaleColor(171, 117, 142, -91);
         frameMiddleColor = scaleColor(158, 98, 122, 56);
         this.frameInnerColor = scaleColor(136, 86, 100, -103);
         panelLightColor = scaleColor(179, 135, 146, 119);
         panelLightInnerColor = scaleColor(151, 97, 112, -117);
         panelDarkInnerColor = scaleColor(136, 88, 102, 94);
         panelDarkColor = scaleColor(120, 84, 93, 77);
         return;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrap(ex,
               new StringBuffer("ib.<init>(").append(renderer != null ? "{...}" : "null").append(',').append(capacity)
               .append(')').toString());
      }
   }
}
