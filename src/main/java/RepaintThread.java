/**
 * Drives screen updates: every 50 ms it repaints whichever of mainCanvas or gameCanvas is current
 * and leaves other displayables, such as forms, alone. The loop never ends, and any exception is
 * printed without stopping it.
 */
final class RepaintThread extends Thread{
    
    FeetandFalling midlet;
    
    RepaintThread(FeetandFalling midlet){
        this.midlet = midlet;
    }
    public final void run() {
        
        while(true) {
            try {
                
                if(midlet.display.getCurrent() == midlet.mainCanvas) {
                    midlet.mainCanvas.repaint();
                } else if (midlet.display.getCurrent() == midlet.gameCanvas) {
                    midlet.gameCanvas.repaint();
                }
                
                Thread.sleep(50);
            } catch(Exception e) {
                System.out.println("Exception caught " + e);
            }
        }
    }
}
