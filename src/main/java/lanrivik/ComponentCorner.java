/*
 * Places one of several panels in a corner of the scene by scaling it to 200 units wide and moving
 * it to a fixed position picked by its corner index. The constructor registers this object as a
 * component listener on its panel and lays the panel out at once. Later hidden, shown and resized
 * events on that panel repeat the same layout. The size used is the largest preferred size across
 * the whole panel array, so corners built from the same array end up with the same scale.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import scenario.scenegraph.SGComponent;
import scenario.scenegraph.SGNode;

public final class ComponentCorner extends TransformGroup
                             implements ComponentListener
{
    /**
     * The full set of panels, indexed by corner; a null entry is measured with this corner's own
     * panel instead.
     */
    private PlayerPanel2[] components;
    private int corner;
    private SGComponent sceneComponent;
    private PlayerPanel2 component;
    
    public ComponentCorner(PlayerPanel2[] components, int corner) 
    {
        super(false);
        this.corner = corner;
        this.components = components;
        // This corner's own panel, and the only one whose events trigger a new layout.
        component = components[corner];
        component.addComponentListener(this);
        layoutAtCorner();
    }
    
    protected final SGNode createContent()
    {
        sceneComponent = new SGComponent();
        sceneComponent.setComponent(component);
        return sceneComponent;
    }

    private void layoutAtCorner()
    {
        // Starting at 3x3 sets a floor: if every preferred size is null or smaller, the scene
        // component is still at least 3x3.
        Dimension prefSize = new Dimension(3, 3);
        
        for (PlayerPanel2 c : components)
        {
            Dimension sz;
            
            if ( c!=null )
                sz = c.getPreferredSize();
            else 
                sz = component.getPreferredSize();
            
            if ( sz!=null )
            {
                if ( prefSize.width<sz.width )
                    prefSize.width = sz.width;
                
                if ( prefSize.height<sz.height )
                    prefSize.height = sz.height;
            }
        }
        
        sceneComponent.setSize(prefSize);
        sceneComponent.setComponent(null);
        sceneComponent.setComponent(component);
        
        // Example: if the widest preferred width is 400, zoom is 0.5 and the scaled width is 200;
        // a preferred height of 300 then scales to 150.
        double zoom = 200.0/(float)prefSize.getWidth();
        if ( prefSize.getWidth()!=0.0 )
            setScale(zoom);
        
        double height = prefSize.getHeight()*zoom;
        double width = prefSize.getWidth()*zoom;
        
        // Corner 0 sits top-left at (3,3), 1 bottom-left with its bottom edge at 627, 2
        // bottom-right with right and bottom edges at 628, and 3 top-right; any other index skips
        // translation.
        switch (corner)
        {            
            case 0:
                translateTo(3,3);
                break;
            case 1:
                translateTo(3, 627-height);
                break;
            case 2:
                translateTo(628-width, 628-height);
                break;
            case 3:
                translateTo(628-width, 3);
                break;
        }
    }
    
    public final void componentHidden(ComponentEvent arg0)
    {
        layoutAtCorner();
    }
    
    public final void componentMoved(ComponentEvent arg0)
    {        
    }
    
    public final void componentResized(ComponentEvent arg0)
    {        
        layoutAtCorner();
    }
    
    public final void componentShown(ComponentEvent arg0)
    {
        layoutAtCorner();
    }

    public final void setActive(boolean active)
    {
    }
}
