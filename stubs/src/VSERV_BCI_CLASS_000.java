/*
 * Stand-in for the vServ ad SDK class that wraps the MIDlet's start and exit.
 * It shows no ad: at start it hands on to the MIDlet's own start, at the end it ends the MIDlet.
 */
public final class VSERV_BCI_CLASS_000 {

    private final FeetandFalling midlet;

    public VSERV_BCI_CLASS_000(FeetandFalling midlet) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.VSERV_BCI_orgApp_Start_000();
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
