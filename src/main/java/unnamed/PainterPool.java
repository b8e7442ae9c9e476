/*
 * Hands out FpsPanel objects, reusing panels returned through recycle before asking the
 * ItemViewFactory for new ones. Every obtained panel gets a fresh menu in zone 1 at position 2
 * when a ViewMenuBuilder was given.
 */
package unnamed;

import java.util.Stack;

public final class PainterPool
{

  private ItemViewFactory     builder;
  private ViewMenuBuilder            menuBuilder;
  /**
   * Last-in first-out store of inactive panels, so obtain reuses the most recently recycled one
   * first.
   */
  private Stack            pool;

  public PainterPool(ItemViewFactory builder, ViewMenuBuilder menuBuilder)
  {
    this.builder = builder;
    pool = new Stack();
    this.menuBuilder = menuBuilder;
  }

  public String getName()
  {
    return builder.getName();
  }

  /**
   * Reuses a recycled panel when one is available; a reused one clears zone 1 first.
   */
  public FpsPanel obtain(int windowCount)
  {
    FpsPanel p;
    if (!pool.empty())
    {
      p = (FpsPanel) pool.pop();
      p.active = true;
      p.clearZone(1);
      if (menuBuilder != null)
        p.addToZoneAt(menuBuilder.createMenu(windowCount), 1, 2);
      return p;
    }
    p = builder.createComponent(this);
    if (menuBuilder != null)
      p.addToZoneAt(menuBuilder.createMenu(windowCount), 1, 2);
    return p;
  }

  /**
   * Only flags the panel inactive; its contents stay until obtain clears zone 1 on reuse.
   */
  public void recycle(FpsPanel element)
  {
    element.active = false;
    pool.push(element);
  }

}
