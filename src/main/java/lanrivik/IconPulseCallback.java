package lanrivik;

import java.awt.Color;

import org.pushingpixels.trident.Timeline.TimelineState;
import org.pushingpixels.trident.callback.TimelineCallback;

/**
 * Clase que establece la animación del botón principal que anuncia un regalo.
 */
final class IconPulseCallback implements TimelineCallback {
 
    /**
     * La ventana de regalo.
     */
    private GiftFrame frame;

    /**
     * Crea el listener del anuncio.
     *
     * @param frame La ventana de regalo.
     */
    IconPulseCallback(final GiftFrame frame){
        this.frame = frame;
    }
    
    
    /**
     * Inicia o cancela la animación.
     *
     * @param oldState El estado anterior.
     * @param newState El estado nuevo.
     * @param durationFraction Duración.
     * @param totalProgress Progreso.
     */
    public final void onTimelineStateChanged(final TimelineState oldState, final TimelineState newState, final float durationFraction, final float totalProgress){
        
        // cambian el icono y el color de texto según el estado
        if(newState == TimelineState.PLAYING_FORWARD){
            
            // Starting shows glowIcon with white text. Cancel or done always restores the normal
            // icon and black text, so stopping never leaves the button in a pulse phase.
            frame.iconButton.setIcon(frame.glowIcon);
            frame.iconButton.setForeground(Color.white);
            
        }else if(newState == TimelineState.CANCELLED ||
                 newState == TimelineState.DONE){
            
            frame.iconButton.setIcon(frame.normalIcon);
            frame.iconButton.setForeground(Color.black);
            
        }
        
    }        
    
    /**
     * Establece qué color y texto se muestra en el botón.
     *
     * @param durationFraction Duración.
     * @param totalProgress Progreso.
     */
    public final void onTimelinePulse(final float durationFraction, final float totalProgress){
        
        // evalúa el estado de la animación
        if(durationFraction >= 0.5f){
            
            // Each one-second cycle spends its first half on glowIcon with white text and its
            // second half on pulseIcon with black text. A fraction of 0.3 gives glow and 0.7 gives
            // pulse. The identity checks skip redundant setIcon calls, because pulses arrive many
            // times per cycle.
            if(frame.iconButton.getIcon() != frame.pulseIcon){
                
                frame.iconButton.setIcon(frame.pulseIcon);
                frame.iconButton.setForeground(Color.black);
                
            }
            
        }else if(durationFraction < 0.5f){
            
            if(frame.iconButton.getIcon() != frame.glowIcon){
                
                frame.iconButton.setIcon(frame.glowIcon);
                frame.iconButton.setForeground(Color.white);
                
            }
            
        }
        
    }
    
}
