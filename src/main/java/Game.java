import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Drives one animation: loading the file, the animation thread, mouse input and painting.
 * loadState is 1 before loading, 2 while loading, 3 once loaded, 0 while playing, and negative on
 * error: -1 I/O or other exception, -2 bad header, -3 file too old, -4 file too new, -5 no back
 * buffer, -10 error messages.
 */
public class Game implements Runnable, AppletService {
    
    /**
     * Pause handshake: stop() sets stopRequested, and the run loop turns it into stopped and
     * waits. start() and destroy() clear stopped and notify.
     */
    protected boolean stopped = false;
    
    protected boolean stopRequested = false;
    /** currently hovering widget */
    protected Widget hoverItem;
    
    protected Thread animThread;
    protected Font labelFont = new Font("Helvetica", Font.PLAIN, 14);
    private Image backBuffer;
    protected Widget[] elements;
    private Graphics backGraphics;
    /** 
     * the time in milliseconds that the current transition has been running
     */
    public int frameTime;
    /**
     * Milliseconds per frame. It stays 125 until showFrame takes the active transition's speed.
     */
    int frameDelay = 125;
    /** total load size read from the file header */
    public int loadTotal;
    /**
     * Set to 1 by the run loop and cleared by drawFrame. The run loop waits for it to return to 0
     * before timing the next frame.
     */
    protected int needsRedraw;
    /** name of the afx file to load */
    protected String fileName;
    /** load state */
    protected short loadState = 1;
    protected int timeRemaining;
    /** initial play time in milliseconds */
    protected int timeLimit = 30000;
    private boolean failed = false;
    /** number of times the current transition has been played */
    public int tickCount;
    /** index of current transition */
    public int currentIndex;
    /**
     * Mouse updates not yet consumed by updateHover. Moves and drags raise it only from 0 to 1,
     * while exits always add one.
     */
    protected int pendingInput;
    protected String[] messages;
    public int elapsedTicks;
    public int mouseX;
    public int mouseY;
    protected MediaTracker mediaTracker;
    /**
     * Also used as the next MediaTracker ID, so every image gets its own ID.
     */
    protected short mediaCount;
    public static String titleSuffix;
    protected long sceneStartTime;
    protected long lastFrameStart;
    protected long currentTime;
    /** time in milliseconds of previous frame */
    public int prevFrameTime;
    protected short loadedCount;
    /** draw frame over previous image */
    public boolean skipBackground = false;
    public int loadedProgress;
    /** whether display needs to be repainted before redisplaying the frame */
    public boolean dirty = false;
    /** screen drawing offset from the left of the screen */
    protected int offsetX;
    /** screen drawing offset from the top of the screen */
    protected int offsetY;
    protected Vector errorMessages = new Vector();
    TransitionSprite activeTransition;
    Scene scene;
    Widget activeItem;
    Widget pressedItem;
    /** host player */
    anFXApplet host;
    
    /**
     * whether there was any initialization error
     */
    public boolean hasFailed(){
        return failed;
    }
    
    /** 
     * show an error message on error screen
     * @param message the error message to show
     * triggers screen repaint
     */
    public void showError(String message){
        // -10 makes paint list errorMessages under the error line.
        loadState = -10;
        errorMessages.addElement("Error " + message);
        host.repaint();
    }
    
    /**
     * opens a file input stream from a URL constructed from base URL and a relative name
     * @param base the base url
     * @param name the relative file name or path
     * @return an input stream from new URL
     * @throws IOException if the url could not be opened
     */
    public InputStream openStream(URL base, String name)
    throws IOException {
        URL url = new URL(base, name);
        URLConnection conn = url.openConnection();
        conn.setUseCaches(true);
        return new BufferedInputStream(conn.getInputStream());
    }
    /** translates the drawing position
     * @param x the x offset
     * @param y the y offset
     */
    public void translate(int x, int y){
        offsetX += x;
        offsetY += y;
        // offsetX and offsetY keep the total translation applied to the back buffer graphics,
        // which init must have created.
        backGraphics.translate(x, y); 
    }
    /**
     * set the host applet
     * @param host the host applet or player
     */
    public void setHost(anFXApplet host){
        this.host = host;
    }
    /** decrement the number of media objects to load 
     */
    public synchronized void decrementLoaded() {
        // Synchronized so that concurrent increments and decrements are not lost. paint reads this
        // count for the media bar.
        loadedCount--;
    }
    /** increment the number of media objects being loaded */
    public synchronized void incrementLoaded() {
        loadedCount++;
    }
    /** does nothing */
    public void playClip(AudioClip clip){
    }
    /** 
     * enqueue an Image to media tracker
     * @param image java.awt.Image to add to tracker
     * @return index of image within tracker
     */
    public int addMedia(Image image){
        // The ID is the count before the increment: the first image gets 0 and the count becomes
        // 1.
        mediaTracker.addImage(image, this.mediaCount);
        // Passing true starts loading now instead of waiting for a later wait or check.
        mediaTracker.checkID(mediaCount, true);
        return this.mediaCount++;
    }
    
    
    /**
     * returns the length in pixels of a string in specified font
     * @param s string to get the printed length 
     * @param font awt.Font to use for printing
     * @return the width in pixels
     */
    public int stringWidth(String s, Font font){
        return host.getFontMetrics(font).stringWidth(s);
    }
    
    
    /**
     * build the evaluation banner overlay
     * used to draw a 'demo' message over scene
     */
    public void buildDemoScene(){
        
        messages = new String[10];

        messages[0] = "animation";
        messages[1] = "rich media";
        messages[2] = "smooth motion";
        messages[3] = "say goodbye to plugins!";
        messages[4] = "interactive";
        messages[5] = "point and click design studio";
        messages[6] = "try it today!";
        messages[7] = "this is an evaluation copy";
        messages[8] = "affordable";
        messages[9] = "unlimited frames";

        // Picks a top edge from 0 to height-21 so the 21-pixel banner fits; with height 200, s
        // ranges 0..179.
        short s = (short)(Math.random() * (host.appletHeight - 20));

        // Red 2-pixel strip at s+19..s+20, on the bottom row of the 20-pixel black bar and one row
        // below it; the overlay height of 21 covers both.
        RoundRectShape msg = new RoundRectShape(Color.red, new Rectangle(0, s + 19, host.appletWidth, 2));
        RoundRectShape rr = new RoundRectShape(Color.black, new Rectangle(0, s, host.appletWidth, 20));
        Font font = new Font("Helvetica", Font.BOLD, 18);
        String text = messages[0] + titleSuffix;
        int tWidth = this.stringWidth(text, font);
        TextLabel label = new TextLabel(text, font, Color.white, (short)(5),
                                        (short)(s+1), (short)tWidth, (short)18);
        // append Scene action to overlay
        scene.overlay.addEffect(EffectHost.SLOT_PRESS, new SceneAction(scene.overlay, "http://www.vendor.example")); 
        
        // Set as the origin, which reset() restores.
        scene.overlay.originX = 0; 
        scene.overlay.originY = s;
        scene.overlay.originWidth = host.appletWidth; 
        scene.overlay.originHeight = 21;
        // children must have at least three slots; loadAnimation allocates exactly three before
        // calling this.
        scene.overlay.children[0] = msg;
        scene.overlay.children[1] = rr;
        scene.overlay.children[2] = label;
        scene.overlay.reset();
    } 

    /** 
     * event handler for mouse and other GUI input events 
     * @param evt the input event
     */
    public boolean handleEvent(Event evt){
        // Input is ignored, and left to the host, until a transition is showing.
        if(activeTransition == null){
            return false;
        }
        
        switch(evt.id){

        case Event.MOUSE_DOWN:
            mouseX = evt.x;
            mouseY = evt.y;
            // The result is treated as the widget under the point, or null.
            pressedItem = (Widget)(activeTransition.findTarget(mouseX, mouseY, EffectHost.SLOT_ENTER));
            
            if(pressedItem != null){
                pressedItem.trigger(true, EffectHost.SLOT_PRESS);
            }
            return true;
        case Event.MOUSE_UP:
            mouseX = evt.x; mouseY = evt.y;
            if(pressedItem != null){
                // Release always fires code 2 on the pressed widget. Code 0 follows only when the
                // release lands on that same widget.
                pressedItem.trigger(true, EffectHost.SLOT_RELEASE);
                Object testItem = activeTransition.findTarget(mouseX, mouseY, EffectHost.SLOT_ENTER);
                if(pressedItem.equals(testItem)){
                    pressedItem.trigger(true, EffectHost.SLOT_CLICK);
                }
            }
            return true;
        case Event.MOUSE_MOVE:
        case Event.MOUSE_DRAG:
            
            // While one update is pending, further positions are dropped until updateHover
            // consumes it.
            if(pendingInput < 1){
            mouseX = evt.x;
            mouseY = evt.y;
            pendingInput++;
            }
            return true;
            
        case Event.MOUSE_EXIT:
            // Coordinates of Integer.MAX_VALUE lie outside every widget, so the next hover pass
            // clears the hover state. Exits count even when an update is pending.
            mouseX = Integer.MAX_VALUE;
            mouseY = Integer.MAX_VALUE;
            pendingInput++;
            
            return true;
        default:
            return false;
        }
        
    }
    
    /**
     * updates hover state and cursor from the last mouse position
     */
    public void updateHover(){
        if(pendingInput < 1){
            return;
        }
        
        if(activeTransition == null){
            
        }else{
            // Code 5 goes to the widget being left and code 4 to the one entered.
            Widget widget = (Widget)activeTransition.findTarget(mouseX, mouseY, EffectHost.SLOT_ENTER);
            // on hover
            if(widget != activeItem) {
                // leaving the previous widget
                if(activeItem != null){
                    activeItem.trigger(true, EffectHost.SLOT_LEAVE);
                }
                // hovering over a widget
                if(widget != null){
                    activeItem = widget;
                    activeItem.trigger(true, EffectHost.SLOT_ENTER);
                }else{
                    activeItem = null;
                }
                
            }
            if(widget != hoverItem){
                hoverItem = widget;
                if(activeTransition.findTarget(mouseX, mouseY, EffectHost.SLOT_ENTER) != null){
                    // Hand cursor over a widget, default elsewhere; it changes only when the
                    // hovered widget changes.
                    host.parentFrame.setCursor(java.awt.Frame.HAND_CURSOR);
                }else{
                    host.parentFrame.setCursor(java.awt.Frame.DEFAULT_CURSOR);
                }
            }

            
        }
        // Consumes one pending update per call, whether or not a transition is shown; the run loop
        // calls this once per frame.
        pendingInput--;
        return;
        
        
    }
    
    /** 
     * sets the transition to show
     * @param index index of transition to show
     * @param time time in milliseconds to begin frame at
     * @param paused true when repeating the current transition; its referring index is kept
     */
    public void showFrame(int index, int time, boolean paused){
        
        // Drops widgets of the outgoing transition so later input cannot reach them.
        activeItem = null;
        pressedItem = null;
        int previousIndex = currentIndex;
        
        if(activeTransition!=null){
            activeTransition.visible = false;
            activeTransition.setActive(false);
        }
        
        TransitionSprite transition = scene.getResource(index); // get transition from scene to activate
        if(paused == false){
            // Only a real change records the referring index; a repeat keeps the earlier one.
            transition.previousIndex = previousIndex; // index of the referring transition
        }
        timeRemaining = transition.computeEnter(); 
        // Integer.MAX_VALUE means play forever. It becomes 2147418112, so the count can still go
        // down by the start offset and frame delays.
        if(timeRemaining == Integer.MAX_VALUE){ // forever: use a large finite value
            timeRemaining-=65535;
        }
        
        // Starting partway in: frameTime begins at the offset, the remaining time shrinks by the
        // same amount, and prevFrameTime sits one frame behind.
        int offset = transition.computeExit(time);
        this.timeRemaining-=offset;
        this.frameTime = offset;
        this.prevFrameTime = frameTime - frameDelay;
        sceneStartTime = System.currentTimeMillis();
        skipBackground = false;
        
        activeTransition = transition; // set transition to be current
        currentIndex = index; // sets index of this transition
        transition.reset();
        host.backgroundColor = transition.getFillColor(); // set the fill color of host to this color
        transition.trigger(true, EffectHost.SLOT_SHOW);
        
        // Set after prevFrameTime above, so that line used the delay that was in effect before
        // this transition.
        frameDelay = transition.getSpeed(); // update the current speed to this speed
        
        
        activeTransition.visible = true;
        lastFrameStart = System.currentTimeMillis();
        host.repaint(); // force paint cycle
        // Makes the run loop request a repaint on its next pass.
        dirty = true; // need to redraw
        
    }
    
    /**
     * check the host signature
     * @param initialValue starting seed
     * @param signature the signature read from the file
     * @param sigstart limit of characters to hash
     * @param sigend multiplier taken from the file checksum
     * @return true if the document is not served over http or the signature matches
     */
    public boolean checkHostSignature(int initialValue, int signature, int sigstart, 
        int sigend){
        
        // Documents not served over http pass without any check.
        if( !( ((Applet)host).getDocumentBase().toString() ).startsWith("http://")){
        return true;
        }
        String s = "http://";
        int currentTotal = 0, mult = initialValue, divider = 0, hostSlashCount = 0;
        // signature key (placeholder values)
        short[] signatures = new short[7];
            signatures[0] = 0;
            signatures[1] = 0;
            signatures[2] = 0;
            signatures[3] = 0;
            signatures[4] = 0;
            signatures[5] = 0;
            signatures[6] = 0;
        int mEnd = 0;
        // Visits every second character of s, stopping at sigstart characters.
        while(mEnd < s.length() && mEnd < sigstart){

            char c = s.charAt(mEnd);
            if(c == '/'){
                hostSlashCount++;
            }
            currentTotal = mult + signatures[7 - (divider %7) - 1]*c;
            divider += currentTotal;
            if(divider < 0){
                divider*=-1;
            }
            
            mult = currentTotal * currentTotal;
            mEnd++;
            mEnd++;
            
        }
        // Arithmetic above wraps on int overflow; the sign is dropped before comparing.
        if(mult < 0)
            mult=mult*-1;
        if(mEnd < s.length()){ 
            if(s.charAt(mEnd) == '/'){
            hostSlashCount++;
            }
        }
        
        if(signature != mult*sigend){
            return false;
        }
        
        return true;
    
    }
    
    /**
     * load the animation 
     * @param filename name of file to load
     */
    public void loadAnimation(String filename){
        // open filename from codebase
        InputStream theStream = null;
        try{
            theStream = openStream(host.getCodeBase(), filename);
            // magic number of afx files
            DataReader afxReader = new DataReader(this, theStream, 0xCAFEBEEF);
            
            
            if(afxReader.isValidHeader()){
                // These reads follow the file layout: design id, load total, signature limit, then
                // the scene object and the signature int. Reordering them misreads the file.
                host.designId = afxReader.readIntValue();
                loadTotal = afxReader.readIntValue(); // total load size
                short signatureLimit = afxReader.readShortValue();
                // Only versions 50 through 80 are read; others set an error state and leave scene
                // null.
                if(afxReader.version < 50){ // file version too old
                    loadState = -3;
                }else if(afxReader.version > 80){
                    loadState = -4; // file is newer than the player
                }else{
                    this.scene = (Scene)(afxReader.readObject());
                    
                    this.loadedProgress = this.loadTotal;
                    host.repaint(); 
                    
                    
                    int signature, signatureHash;
                    
                    // Taken before the signature int is read.
                    signatureHash = afxReader.checkSum;
                    
                    signature = afxReader.readIntValue(); // verify signature
                    // Outside local mode, these two design ids are marked failed and help is shown
                    // without checking the signature.
                    if(!anFXApplet.localMode && (host.designId == 519297 || host.designId == 519383)){
                        failed = true;
                        host.reportError(host.designId, -999);
                    } else if(!checkHostSignature(host.designId, signature, signatureLimit, signatureHash)){
                        failed = true;
                        // A three-slot overlay must exist before buildDemoScene fills children
                        // 0..2. failed also makes the run loop repaint every frame.
                        scene.overlay = new DelayedObject();
                        scene.overlay.children = new Widget[3];
                        buildDemoScene();
                    }else{
                        failed = false;
                    }
                    
                    scene.setGame(this);
                    
                    afxReader.close();
                    loadState = 3;
                    
                    System.out.println( filename + " loaded" );
                
                }
                // Null makes the run loop show transition 0 on its first pass.
                activeTransition = null;
                host.repaint(10); 
            } else{
                loadState = -2; // invalid header
                failed = true;
            }
        }catch(IOException e){
            System.out.println("io: "+ e.toString());
            // I/O and other exceptions both end in loadState -1, which stops run before the loop.
            loadState = -1; // io error e.g. file not found
            
        }catch(Exception e){
            System.out.println("oth: "+ e.toString());
            loadState = -1;
        }
        // Closed on every outcome, errors and bad headers included.
        try{
            if(theStream != null){
                theStream.close();
            }
        }catch(IOException ex){}
        
        // Reset on every outcome; the repaint shows an error at once.
        this.frameTime = 0;
        host.repaint();
    }
    
    /**
     * paint an animation frame on the screen.
     */
    public void drawFrame(Graphics g){
    
        // Draws only while playing and only when the run loop asked for it. Clearing needsRedraw
        // releases the run loop's wait.
        if(loadState == 0 && 
            needsRedraw == 1){
            if(activeTransition != null && activeTransition.visible == true){
                    
                if(skipBackground == false){
                    g.setColor(host.backgroundColor);
                    // draw background color of the transition
                    g.fillRect(0, 0, host.appletWidth, host.appletHeight);
                    
                }
                activeTransition.paint(g);
            }

            needsRedraw = 0;
        }
    }
    
    /** 
     * halts the animation thread and releases the back buffer
     */
    public void destroy() {
        // Expects start to have run; with no thread, runner is null. Clearing animThread first
        // makes the run loop's identity check fail.
        Thread runner = animThread;
        animThread = null;
        // A paused loop would never see the cleared field, so it is woken first.
        if(stopped) {
            stopped = false;
            System.out.println("resume");
            synchronized(this) {
                notify();
            }
        }
        System.out.println("ending...");
        // Blocks the caller, polling every 100 ms, until the animation thread has ended.
        while (runner.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception e) { }
        }
        System.out.println("ended.");
        if(backGraphics != null){
            backGraphics.dispose();
            backGraphics = null;
        }
        backBuffer = null;
    }
    
    /**
     * creates the back buffer and reads the file name parameter
     */
    public void init(){
        titleSuffix = ": AnFX - vendor.example";
        if (backBuffer == null) {
            // Sized to the host once. Failing to create it sets loadState -5.
            backBuffer = host.createImage(host.appletWidth, host.appletHeight); 
                
            if(backBuffer != null){
                if(backGraphics != null){
                    backGraphics.dispose();
                }
                backGraphics = backBuffer.getGraphics();
            } else {
                loadState = -5;
            }
            
        }
        fileName = host.getParameter("afxfile");
        
        System.out.println("File: " + fileName);
       
        // Must exist before any addMedia call.
        mediaTracker = new MediaTracker(host); 
        activeTransition = null;
    }
    
    /** 
     * starts the animation thread or resumes it when stopped
     */
    public synchronized void start() {
        if(animThread == null) { 
            animThread = new Thread(this);
            animThread.start();
            return;
        }
        if (stopped){
            stopped = false;
            notify(); // wake the waiting animation thread
        }
        System.out.println("start");
        
    }

    /**
     * called when the applet is stopped; waits until the animation thread pauses
     */
    public void stop() {
        /* if the thread has not been started yet, start it
          so that it can be stopped */
        if(animThread == null){
            // A thread that was never started cannot pause, so it is started and this method runs
            // again.
            System.out.println("#34");
            start();
            stop();
            return;
        }
        // The run loop sees this at the top of its next pass. The caller then polls every 100 ms
        // until stopped is set, or until the thread has ended (a load error ends it before the loop).
        stopRequested = true;
        System.out.println("stopping...");
        if(activeTransition!=null){
            activeTransition.setActive(false); // shutdown all objects and sounds
        }
        while (!stopped && animThread.isAlive()) {
            try {
                Thread.sleep(100);
               
            }catch(Exception e){System.out.println("stopping: " + e.getMessage());}
        }
        System.out.println("stopped.");
        return;
    }
    
    /** 
     * animation loop
     */
    public void run() {
        Thread runner = Thread.currentThread();
        runner.setPriority(Thread.MIN_PRIORITY+1); // throttle down so as not to hog the CPU
        boolean excludeRepeat = false;
        // Counters restart on every run of the thread.
        int sceneLoops = currentIndex = tickCount = 0;
        Toolkit tk = Toolkit.getDefaultToolkit();
        boolean transiting = false;
        // total time that the scene will play
        timeRemaining = timeLimit;
        
        try{
            // Loading happens on this thread: 1 goes to 2 and then to 3 or to an error.
            if(loadState == 1){
                loadState = 2;
                loadAnimation(fileName); // load the animation from a file
                Thread.sleep(100);
            }
            if(loadState == 3){
                scene.startScene(); // start playing animation
                // startScene may have set an error state, which must survive.
                if(loadState >=0){
                    loadState = 0;
                }   
            }
            if(loadState!=0){
                return; // didn't load properly, exit
            }
            timeRemaining = timeLimit;
            // Ends once destroy clears animThread.
            while (runner == animThread) { // loop until animation thread dies
                if(stopRequested) {
                    synchronized (this) {
                        this.stopRequested = false;
                        this.stopped = true;
                        // Rechecked after each wake so spurious wakeups keep waiting and destroy
                        // can end the loop.
                        while (this.stopped && runner == animThread) {
                            this.wait();
                        }
                    }
                }
                
                if(activeTransition == null){
                    sceneLoops = 0;
                    currentIndex = 0;
                    if(scene != null ){
                        this.showFrame(0, 0, false);
                    } 
                }
                
                // Transition time used up: tickCount counts completed plays of it.
                if(timeRemaining<=0){
                    transiting = false;
                    this.tickCount++;
                    if(activeTransition.transitionAction != null
                        && excludeRepeat == false){
                        EffectList actionList = new EffectList();
                        activeTransition.transitionAction.list = actionList;
                        byte transMode = 
                            activeTransition.transitionAction.advance(Integer.MAX_VALUE);
                        // TRANSITION_BOTH stays set for the rest of this run, so later expiries
                        // neither advance nor repeat. TRANSITION_OUT blocks them only for this
                        // expiry.
                        if(transMode == Effect.TRANSITION_BOTH){
                            excludeRepeat = true;
                        }else if(transMode == Effect.TRANSITION_OUT){
                            transiting = true;
                        }
                    }
                    if(excludeRepeat == false && transiting == false){
                        
                        // Nonzero flags give the plays before moving on; with flags 3, the third
                        // expiry advances. Zero repeats the transition forever.
                        if(activeTransition.getFlags()!=0 && 
                            this.tickCount >= activeTransition.getFlags()){
                            if(currentIndex < scene.resources.length - 1){
                                this.tickCount = 0;
                                showFrame(currentIndex+1, 0, false);
                            }else{
                                // sceneLoops counts loops through the whole scene. Scene flags 0
                                // loop forever; otherwise, after that many loops the last
                                // transition is no longer restarted.
                                sceneLoops++;
                                if(scene.getFlags()==0 || sceneLoops< scene.getFlags()){
                                    this.tickCount = 0;
                                    currentIndex = 0;	
                                    showFrame(0, 0, false);
                                }else{
                                    timeRemaining = 0;
                                }
                            }
                        }else{
                            showFrame(currentIndex, 0, true);
                        }
                    }
                        

                }
                if(activeTransition!=null){
                    activeTransition.update(this.frameTime);
                }
                // failed forces a repaint every frame so the banner or error keeps showing.
                if(dirty || failed){
                    needsRedraw = 1;
                    
                    host.repaint();
                    
                }   
                dirty = false;
                this.updateHover();
                // compensate thread sleep time
                currentTime = System.currentTimeMillis();
                // Time already spent on this frame; under 10 ms it counts as 2. With delay 125 and
                // 40 ms spent, the sleep is 85; with 130 ms spent, it is clamped to 10.
                int elapsed = (int)(currentTime - lastFrameStart);
                if(elapsed < 10){
                    elapsed = 2;
                }
                
                int sleepDuration = frameDelay - elapsed;
                
                if(sleepDuration < 10){
                    sleepDuration = 10;
                }
                
                // Flushes pending drawing before sleeping.
                tk.sync();
                if(Thread.currentThread() == animThread){
                    Thread.sleep(sleepDuration);
                }
                int dCount = 0;
                // Every 40 polls (about 1.6 s) with no paint, the repaint is requested again. The
                // wait also ends on a stop request or destroy.
                while(needsRedraw != 0 && runner == animThread && !stopRequested){
                    //  wait until frame has been redrawn
                    Thread.sleep(40);
                    if(dCount >0 && dCount%40 == 0){
                        System.out.println("LP " + dCount);
                        host.repaint();
                    }
                    dCount++;
                }
                long prevStart = lastFrameStart;
                lastFrameStart = System.currentTimeMillis(); 
                
                // The clock advances by frameDelay, not by measured time, so animation time counts
                // frames.
                this.prevFrameTime = frameTime;
                this.frameTime += frameDelay;
                this.timeRemaining -= frameDelay;
                
            }
        } catch (InterruptedException e) {
            System.out.println("run: "+ e.toString());
        }
    } 


    
    /**
     * draws the current frame, or the loading progress or error screen,
     * through the back buffer
     */
    public void paint(Graphics g) {
        // While playing, the frame is drawn into the back buffer and then copied, or drawn
        // directly when no buffer exists.
        if(loadState==0)
            {
                if (backBuffer != null){
                    drawFrame(backGraphics); // use the graphics from the backBuffer
                    g.drawImage(backBuffer, 0, 0, host);
                } else{
                    drawFrame(g);
                }
                
            }else{
            // With no back buffer (load state -5) this screen is drawn directly too.
            Graphics backGraphics = backBuffer != null ? this.backGraphics : g;
            Dimension host_dims = host.size();
            // not loaded yet: fill the background with the fill color
            backGraphics.setColor(host.backgroundColor);
            backGraphics.fillRect(0, 0, host_dims.width, host_dims.height);
            Font old = backGraphics.getFont();
            backGraphics.setFont(labelFont);
            backGraphics.setColor(host.foregroundColor);
            
            if(loadState > 0){
                // 8000 stands in for a missing total so the bar widths below never divide by zero.
                if(this.loadTotal == 0){
                    loadTotal = 8000;
                }
                Color c = host.foregroundColor;
                Color back = host.backgroundColor; // get bkgd color
                // draw a fading color
                int r = c.getRed() - (int)((c.getRed()-back.getRed()) * .75);
                int g2 = c.getGreen() - (int)((c.getGreen() -back.getGreen()) * .75);
                int b = c.getBlue() - (int)((c.getBlue() - back.getBlue()) *.75);
                Color debossColor = new Color(r,g2,b);
                // draw loading bars
                
                int dY;
                dY = 20;
                backGraphics.drawString("loading design...", 20, dY - 5);
                backGraphics.drawRect(20, dY, 130, 15);
                backGraphics.setColor(debossColor);
                backGraphics.drawRect(19, dY - 1, 132, 17);
                backGraphics.drawRect(21, dY + 1, 128, 13);
                // Bar length follows the progress: 4000 of 8000 fills 62 of 125 pixels.
                backGraphics.fillRect(23, dY + 3, 125 * this.loadedProgress / this.loadTotal, 10); //filled deboss
                backGraphics.setColor(c);
                backGraphics.fillRect(24, dY + 4, 123 * this.loadedProgress / this.loadTotal, 8); //filled bar
                dY+=40;
                backGraphics.drawString("loading media...", 20, dY - 5);
                backGraphics.drawRect(20, dY, 130, 15);
                backGraphics.setColor(debossColor);
                backGraphics.drawRect(19, dY - 1, 132, 17);
                backGraphics.drawRect(21, dY + 1, 128, 13);
                // Skipped when no media was added, which also avoids dividing by zero.
                if(mediaCount > 0)
                    backGraphics.fillRect(23, dY + 3, 125 * (mediaCount-loadedCount) / mediaCount, 10);
                backGraphics.setColor(c);
                if(mediaCount > 0)
                    backGraphics.fillRect(24, dY + 4, 123 * (mediaCount-loadedCount) / mediaCount, 8);
            }
            else{
                    
                backGraphics.drawString("Error# " + loadState + " Help is loading...", 5, 15);
                if(loadState == -10){
                    for(int i = 0; i < errorMessages.size(); i++){
                        // One message every 30 pixels: y = 30, 60, 90 and so on.
                        backGraphics.drawString((String)errorMessages.elementAt(i), 15, 30 * (i + 1));
                    }
                }   
                // Called on every paint of the error screen.
                host.reportError(host.designId, loadState);
            
            }
            backGraphics.setFont(old);
            // draw the back buffer onto the screen
            g.drawImage(backBuffer, 0, 0, host);
        }
        
        return;
    }
 
    /**
     * trigger an action on the currently visible transition
     * @return true if the trigger was intercepted
     * @param fireChild whether to trigger any children in the transition
     * @param actionCode action to trigger
     */
    public boolean propagateInput(boolean fireChild, byte actionCode){
        boolean trapped = false;
        // The active transition gets the first chance; the scene sees the action only if the
        // transition did not trap it.
        if(activeTransition!=null){
            trapped = activeTransition.trigger(fireChild, actionCode);
        }
        
        if(!trapped && scene != null){
            trapped = (scene.trigger(fireChild, actionCode));
        }
        return trapped;
    }
}
