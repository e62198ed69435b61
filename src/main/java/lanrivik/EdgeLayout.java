/*
 * Border-style layout manager with north, south, east, west and center slots, where the center is
 * shaped so that its width minus the x offset equals its height minus the y offset. Components
 * register through addLayoutComponent with a String constraint, where null means center. Every
 * sizing and layout method reads the slots through componentFor, which treats hidden components as
 * absent. layoutContainer places east and west at full height first, then north and south between
 * them, and gives the center the remaining area, handing any surplus back to the edge components
 * beside it. Slot access happens under the component tree lock.
 */
package lanrivik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

public final class EdgeLayout implements LayoutManager2, Serializable {
   
   /**
    * Space between east or west and the center; added once for each side component present.
    */
   private int horizontalGap;

   
   /**
    * Space below north and above south; added once for each of those components present.
    */
   private int verticalGap;

    
   /**
    * Subtracted from the center width before it is compared with the offset-adjusted height; see
    * layoutContainer.
    */
   private int centerOffsetX;
   
   /**
    * Subtracted from the center height in the same comparison.
    */
   private int centerOffsetY;

    
   private Component northComponent;

   
   private Component westComponent;

   
   private Component eastComponent;

   
   private Component southComponent;

   
   private Component centerComponent;

   
    /**
     * componentFor compares constraints by reference, so the sizing methods pass these exact
     * fields rather than equal strings.
     */
    private static String NORTH = Strings.LAYOUT_NORTH;

   
    public static final String SOUTH = Strings.LAYOUT_SOUTH;

    
    public static final String EAST = Strings.LAYOUT_EAST;

   
    private static String WEST = Strings.LAYOUT_WEST;

    
    public static final String CENTER = Strings.LAYOUT_CENTER;

    
    public EdgeLayout() {
        this(0, 0, 0, 0);
    }
  
    public EdgeLayout(int hgap, int vgap, int cox, int coy) {
        horizontalGap = hgap;
        verticalGap = vgap;
        centerOffsetX = cox;
        centerOffsetY = coy;
    }

   
    public final void addLayoutComponent(Component comp, Object constraints) {
        synchronized (comp.getTreeLock()) {
            // A null constraint is accepted and routed to the center slot by the String overload.
            if ((constraints == null) || (constraints instanceof String)) {
                addLayoutComponent((String) constraints, comp);
            } else {
                throw new IllegalArgumentException(Strings.LAYOUT_CONSTRAINT_NOT_STRING);
            }
        }
    }

   
    @Deprecated
    public final void addLayoutComponent(String name, Component comp) {
        synchronized (comp.getTreeLock()) {
            if (name == null) {
                name = Strings.LAYOUT_CENTER;
            }
            // Adding to an occupied slot replaces the previous component, which stays in the
            // container but is no longer laid out.
            if (Strings.LAYOUT_CENTER.equals(name)) {
                centerComponent = comp;
            } else if (Strings.LAYOUT_NORTH.equals(name)) {
                northComponent = comp;
            } else if (Strings.LAYOUT_SOUTH.equals(name)) {
                southComponent = comp;
            } else if (Strings.LAYOUT_EAST.equals(name)) {
                eastComponent = comp;
            } else if (Strings.LAYOUT_WEST.equals(name)) {
                westComponent = comp;
            } else {
                throw new IllegalArgumentException(Strings.LAYOUT_UNKNOWN_CONSTRAINT
                    + name);
            }
        }
    }

    public final void removeLayoutComponent(Component comp) {
        // Only the first slot holding the component is cleared; a component absent from all slots
        // is ignored.
        synchronized (comp.getTreeLock()) {
            if (comp == centerComponent) {
                centerComponent = null;
            } else if (comp == northComponent) {
                northComponent = null;
            } else if (comp == southComponent) {
                southComponent = null;
            } else if (comp == eastComponent) {
                eastComponent = null;
            } else if (comp == westComponent) {
                westComponent = null;
            }
        }
    }

    
    public final Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Component c = null;

            // North and south stack vertically, so their heights add up, each with one vertical
            // gap, while the width is the widest of them.
            if ((c = componentFor(NORTH)) != null) {
                Dimension d = c.getMinimumSize();
                dim.width = Math.max(d.width, dim.width);
                dim.height += (d.height + verticalGap);
            }

            if ((c = componentFor(SOUTH)) != null) {
                Dimension d = c.getMinimumSize();
                dim.width = Math.max(d.width, dim.width);
                dim.height += (d.height + verticalGap);
            }

           
            if ((c = componentFor(CENTER)) != null) {
                Dimension d = c.getMinimumSize();
                // The center counts as a square whose side is its minimum width, or its minimum
                // height when the height is larger after offsets. For example, 100x80 with zero
                // offsets gives side 100, which adds 100 to the width and lifts the height to at
                // least 100.
                int s = d.width;

                if (d.width - centerOffsetX < d.height - centerOffsetY) {
                    s = d.height;
                }

                dim.width += s;
                dim.height = Math.max(s, dim.height);
            }

            // East and west sit beside the center, so their widths, each plus a horizontal gap,
            // add up while the height takes the tallest.
            if ((c = componentFor(EAST)) != null) {
                Dimension d = c.getMinimumSize();
                dim.width += (d.width + horizontalGap);
                dim.height = Math.max(d.height, dim.height);
            }

            if ((c = componentFor(WEST)) != null) {
                Dimension d = c.getMinimumSize();
                dim.width += (d.width + horizontalGap);
                dim.height = Math.max(d.height, dim.height);
            }

            // Container insets are added last, on top of the content size.
            Insets insets = target.getInsets();
            dim.width += (insets.left + insets.right);
            dim.height += (insets.top + insets.bottom);

            return dim;
        }
    }

   
    public final Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Component c = null;

            // Same accumulation as minimumLayoutSize but with preferred sizes for the edge slots;
            // the center block below still reads its minimum size.
            if ((c = componentFor(NORTH)) != null) {
                Dimension d = c.getPreferredSize();
                dim.width = Math.max(d.width, dim.width);
                dim.height += (d.height + verticalGap);
            }

            if ((c = componentFor(SOUTH)) != null) {
                Dimension d = c.getPreferredSize();
                dim.width = Math.max(d.width, dim.width);
                dim.height += (d.height + verticalGap);
            }

            if ((c = componentFor(CENTER)) != null) {
                Dimension d = c.getMinimumSize();
                int s = d.width;

                if (d.width - centerOffsetX < d.height - centerOffsetY) {
                    s = d.height;
                }

                dim.width += s;
                dim.height = Math.max(s, dim.height);
            }

            if ((c = componentFor(EAST)) != null) {
                Dimension d = c.getPreferredSize();
                dim.width += (d.width + horizontalGap);
                dim.height = Math.max(d.height, dim.height);
            }

            if ((c = componentFor(WEST)) != null) {
                Dimension d = c.getPreferredSize();
                dim.width += (d.width + horizontalGap);
                dim.height = Math.max(d.height, dim.height);
            }

            Insets insets = target.getInsets();
            dim.width += (insets.left + insets.right);
            dim.height += (insets.top + insets.bottom);

            return dim;
        }
    }

    
    /**
     * No upper bound on the container size.
     */
    public final Dimension maximumLayoutSize(Container taret) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    
    public final float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    
    public final float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    
    /**
     * No sizes are cached, so there is nothing to invalidate.
     */
    public final void invalidateLayout(Container target) {
    }

    
    public final void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Component c = null;

            Insets insets = target.getInsets();
            int top = insets.top;
            // top, bottom, left and right bound the space still free; each edge component placed
            // below shrinks it from its own side.
            int bottom = target.getHeight() - insets.bottom;
            int left = insets.left;
            int right = target.getWidth() - insets.right;

            if ((c = componentFor(EAST)) != null) {
                // The height is fixed before getPreferredSize is read, so a component whose
                // preferred width depends on its height sees the final one.
                c.setSize(c.getWidth(), bottom - top);
                Dimension d = c.getPreferredSize();
                // East is pinned to the right edge at its preferred width and spans the full free
                // height, including the rows north and south will use.
                c.setBounds(right - d.width, top, d.width, (bottom - top));
                right -= (d.width + horizontalGap);
            }

            if ((c = componentFor(WEST)) != null) {
                c.setSize(c.getWidth(), bottom - top);
                Dimension d = c.getPreferredSize();
                c.setBounds(left, top, d.width, (bottom - top));
                left += (d.width + horizontalGap);
            }

            if ((c = componentFor(NORTH)) != null) {
                // North and south span only the width left between east and west.
                c.setSize(right - left, c.getHeight());
                Dimension d = c.getPreferredSize();
                c.setBounds(left, top, (right - left), d.height);
                top += (d.height + verticalGap);
            }

            if ((c = componentFor(SOUTH)) != null) {
                c.setSize(right - left, c.getHeight());
                Dimension d = c.getPreferredSize();
                c.setBounds(left, bottom - d.height, (right - left), d.height);
                bottom -= (d.height + verticalGap);
            }

            // The center keeps its offset-adjusted square shape; the surplus
            // space is handed to the neighbouring edge components.
            if ((c = componentFor(CENTER)) != null) {
                int l = left;
                int t = top;
                int h = bottom - top;
                int w = right - left;

                // The area is taller than the shape allows, so the height is cut to w - cox + coy
                // and the excess d goes to north and south. For example, with w=200, h=260 and
                // zero offsets, d=60 and h=200. North grows 30, south grows 30 and moves up 30,
                // and the center starts 30 lower.
                if (w - centerOffsetX < h - centerOffsetY) {
                    int d = (h - centerOffsetY) - (w - centerOffsetX);
                    h = (w - centerOffsetX) + centerOffsetY;

                    Component north = componentFor(NORTH);
                    Component south = componentFor(SOUTH);

                    if ((north != null) && (south != null)) {
                        north.setSize(north.getWidth(), north.getHeight()
                            + (d / 2));
                        south.setSize(south.getWidth(), south.getHeight()
                            + (d - (d / 2)));
                        south.setLocation(south.getX(),
                            south.getY() - (d - (d / 2)));
                        // With both neighbours, an odd d gives its extra unit to south; d=61 gives
                        // north 30 and south 31.
                        t += (d / 2);
                    } else if (north != null) {
                        north.setSize(north.getWidth(), north.getHeight() + d);
                        t += d;
                    } else if (south != null) {
                        // With only south, the center stays at the top and south absorbs all of d;
                        // with neither neighbour the surplus stays empty below the center.
                        south.setSize(south.getWidth(), south.getHeight() + d);
                        south.setLocation(south.getX(), south.getY() - d);
                    }
                } else {
                    // Otherwise the area is too wide or exactly shaped (d=0). The width is cut to
                    // h - coy + cox and the excess goes to west and east, mirroring the vertical
                    // case.
                    int d = (w - centerOffsetX) - (h - centerOffsetY);
                    w = (h - centerOffsetY) + centerOffsetX;

                    Component west = componentFor(WEST);
                    Component east = componentFor(EAST);

                    if ((west != null) && (east != null)) {
                        west.setSize(west.getWidth() + (d / 2),
                            west.getHeight());
                        east.setSize(east.getWidth()
                            + (d - (d / 2)), east.getHeight());
                        east.setLocation(east.getX() - (d - (d / 2)),
                            east.getY());
                        l += (d / 2);
                    } else if (west != null) {
                        west.setSize(west.getWidth() + d, west.getHeight());
                        l += d;
                    } else if (east != null) {
                        east.setSize(east.getWidth() + d, east.getHeight());
                        east.setLocation(east.getX() - d, east.getY());
                    }

                    Component north = componentFor(NORTH);
                    Component south = componentFor(SOUTH);

                    // North and south are realigned to the center's new left edge and width, so
                    // they no longer span over the widened west and east.
                    if (north != null) {
                        north.setLocation(l, north.getY());
                        north.setSize(w, north.getHeight());
                    }

                    if (south != null) {
                        south.setLocation(l, south.getY());
                        south.setSize(w, south.getHeight());
                    }
                }

                // l and t already include any share handed to west or north above.
                c.setBounds(l, t, w, h);
            }
        }
    }

   
    /**
     * Maps one of the constraint fields to its slot by identity; any other string, or a hidden
     * component, yields null so callers skip the slot.
     */
    private Component componentFor(String constraints) {
        Component result = null;

        if (constraints == NORTH) {
            result = northComponent;
        } else if (constraints == SOUTH) {
            result = southComponent;
        } else if (constraints == WEST) {
            result = westComponent;
        } else if (constraints == EAST) {
            result = eastComponent;
        } else if (constraints == CENTER) {
            result = centerComponent;
        }

        if ((result != null) && !result.isVisible()) {
            result = null;
        }

        return result;
    }

    
    @Override
    public final String toString() {
        // Reports only the gaps; the center offsets are not included.
        return getClass().getName() + Strings.LAYOUT_HGAP_LABEL
            + horizontalGap + Strings.LAYOUT_VGAP_LABEL + verticalGap
            + Strings.LAYOUT_LABEL_END;
    }
}
