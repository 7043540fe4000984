/*
 * Runs one grid puzzle board in which each group has two endpoints that the player joins by
 * dragging a path of cells. Cell state lives in two GridInfo grids: workingBoard changes on every
 * drag step, and savedBoard holds the last committed state, with a ten-slot history behind it for
 * undo. Touch input enters through fingerDown, fingerMoved and fingerUp, which call firstSpot,
 * addLine and commitMove in turn. Each of these steps rebuilds the per-cell sprites through
 * updateLines and updateBGColors. createBoard must run before the touch, update and draw methods
 * so that boardDim, spacing and the endpoint tables are set, and the win, hint and undo logic all
 * read the same grids and per-group completion flags.
 */
package com.wellelia.freeflow;

import com.wellelia.freeflow.Effects.FadeInOutEffect;
import com.wellelia.freeflow.FlowXMLDB.FlowBoard;
import com.wellelia.freeflow.FlowXMLDB.FlowLevel;
import com.wellelia.freeflow.FlowXMLDB.FlowNode;
import com.wellelia.freeflow.FlowXMLDB.FlowPath;
import com.wellelia.freeflow.Screens.DialogScreen;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.ChangeJustColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor16;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * An instance can be reused for another level, because createBoard clears the grids, the history
 * and the endpoint tables before filling them again.
 */
public class Level {
    /**
     * Upper bound on the board's side length. Every per-cell array is sized to it, so a boardDim
     * above 14 would index past the arrays.
     */
    static final int MAXSIZE = 14;
    /**
     * Upper bound on the number of groups. startingPoints, isComplete and the color table in
     * setColorByGroup cover indexes 0 to 13.
     */
    static final int MAXLINES = 14;
    /**
     * The parity of this counter chooses which axis addLine tries first for a jump of several
     * cells. It persists between calls, so jumps that are not clearly horizontal or vertical
     * alternate between the axes.
     */
    private int nextPath = 0;
    /**
     * Board side length in cells, stored as a float. The loops compare int indexes against it.
     */
    private float boardDim;
    /**
     * Group of the last move that was counted. -2 differs from every group and from -1, so the
     * first commit after a reset always counts as a move.
     */
    private int lastGroup = -2;
    /**
     * Number of endpoint pairs added by addPoints, which is also the next free group index.
     */
    public int groupCount;

    /**
     * While true, fingerDown, fingerMoved, fingerUp and hint ignore input. It is set while dialogs
     * or a hint animation are active.
     */
    public boolean disableTouch = false;
    public boolean isDoingHint = false;
    /**
     * 300 ms timer that, while showWinSparks is true, delays glowAndFreezeBoard in update.
     */
    Timer sparkWinTimer = new Timer(300);
    boolean showWinSparks = false;
    /**
     * Grid-line sprites for the current board, rebuilt by createBoard.
     */
    public BaseObjectLinkedList boardLines = new BaseObjectLinkedList(30);
    /**
     * Per-cell segment sprite, drawn from a cell toward its nextSpot. Alpha 0 hides it.
     */
    private UIObject[][] lines = new UIObject[MAXSIZE][MAXSIZE];
    private UIObject[][] glowlines = new UIObject[MAXSIZE][MAXSIZE];
    /**
     * Per-cell tint that shows committed ownership of a cell at low alpha.
     */
    private UIObject[][] bgColor = new UIObject[MAXSIZE][MAXSIZE];
    /**
     * The endpoint at each cell, or null, so touch and line code can tell in one lookup whether a
     * cell is an endpoint.
     */
    private StartingPoint[][] startingPointBoard = new StartingPoint[MAXSIZE][MAXSIZE];
    /**
     * Glow sprite behind each endpoint, shown when its group is complete.
     */
    private UIObject[][] startingPointLitBoard = new UIObject[MAXSIZE][MAXSIZE];
    /**
     * Both endpoints of each group: index 0 comes from node1 of the path and index 1 from node2.
     */
    private StartingPoint[][] startingPoints = new StartingPoint[MAXLINES][2];
    /**
     * Live cell state edited while dragging. Group -1 means empty, prevSpot (-1,-1) means no
     * predecessor, and isEOL marks the last cell of a path.
     */
    private GridInfo[][] workingBoard = new GridInfo[MAXSIZE][MAXSIZE];
    /**
     * State as of the last commit. It is used to regrow lines cut during a drag, to undo neon, and
     * as the source of undo snapshots.
     */
    private GridInfo[][] savedBoard = new GridInfo[MAXSIZE][MAXSIZE];
    /**
     * Scratch position that addLine uses to place sparks.
     */
    private Vector3 gridPosition = new Vector3();
    /**
     * isComplete is the current completion of each group. isCompletePrev is its value at the last
     * commit, and commitMove compares the two to detect a line that was broken.
     */
    private boolean[] isComplete = new boolean[MAXLINES];private boolean[] isCompletePrev = new boolean[MAXLINES];
    public Vector2 topLeft = new Vector2();
    /**
     * Last cell the drag reached. An x of -1 means no drag is in progress, which stops fingerMoved
     * from drawing.
     */
    private GridPosition lastValidGrid = new GridPosition();
    /**
     * Single instance returned by convertTouchToGrid, so each call overwrites the previous result.
     */
    private GridPosition tempPosition = new GridPosition();
    private float lineScale;
    /**
     * Solution paths of the level, indexed by group, used by hints and lineCountsEqual.
     */
    private ArrayList<FlowPath> answers;
    /**
     * Ten preallocated snapshots with the newest first. saveBoard and undo rotate entries instead
     * of allocating new ones.
     */
    private LinkedList<GridInfo[][]> history = new LinkedList<GridInfo[][]>();
    /**
     * How many history entries hold real snapshots, capped at the history size.
     */
    private int undoCount = 0;
    public int moves = 0;
    private int hintCount = 0;

    /**
     * Cell size in game units, boardWidth divided by boardDim. setGridPosition and
     * convertTouchToGrid depend on it.
     */
    public float spacing;
    /**
     * Group currently being dragged, or -1.
     */
    private int selectedGroup = -1;

    /**
     * Circle that follows the finger, tinted with the selected group's color.
     */
    private UIObject touchCircle;

    /**
     * Images shared by every segment and endpoint sprite, swapped in to show the lit or unlit
     * state.
     */
    private DrawableImage litLine;
    private DrawableImage unlitLine;
    private DrawableImage litStarting;
    private DrawableImage unlitStarting;
    /**
     * Current node of the solution path that the hint animation is drawing.
     */
    private FlowNode hintNode;
    private float boardWidth;
    /**
     * boardBG is the visible board backing. boardBG2 is an overlay kept at alpha 0 until the win
     * flash.
     */
    private UIObject boardBG;
    private UIObject boardBG2;

    /**
     * Count of complete groups other than the selected one, recomputed on each updateLines.
     */
    public int numLineComplete;

    /**
     * Allocates every sprite and grid once at the 14 by 14 maximum so that later levels reuse
     * them, with all per-cell sprites fully transparent at first. It reads Global.boardWidth and
     * the engine's image library, so both must be ready before construction.
     */
    public Level() {
        lastGroup = -2;
        touchCircle = new UIObject();
        touchCircle.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("starting")));
        // Hidden until fingerDown selects a group.
        touchCircle.color.color[3] = 0;
        touchCircle.imageScale.setBaseValue(2.5f);
        touchCircle.isScreenSpace = true;

        PrimativeQuad b1 = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("linelit"));
        litLine = ObjectRegistry.libraryDrawableImage.getNewImage(b1);
        PrimativeQuad b2 = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("line"));
        unlitLine = ObjectRegistry.libraryDrawableImage.getNewImage(b2);
        litStarting = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("startinglit"));
        unlitStarting = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("starting"));

        DrawableImage temp;
        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                workingBoard[y][x] = new GridInfo();
                workingBoard[y][x].position.set(x, y);
                savedBoard[y][x] = new GridInfo();
                savedBoard[y][x].position.set(x, y);

                lines[y][x] = new UIObject();
                lines[y][x].setImage(unlitLine);
                lines[y][x].color.setColor(1, 1, 1, 0);

                glowlines[y][x] = new UIObject();
                // Each glow sprite gets its own quad and image, unlike the shared segment images.
                PrimativeQuad b3 = new PrimativeQuad((PrimativeTexture)ObjectRegistry.libraryPrimative.allocateTexture("linelitbg"));
                temp = ObjectRegistry.libraryDrawableImage.getNewImage(b3);
                glowlines[y][x].setImage(temp);
                glowlines[y][x].color.setColor(1, 1, 1, 0);


                bgColor[y][x] = new UIObject();
                temp = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("white"));
                bgColor[y][x].setImage(temp);
                bgColor[y][x].color.setColor(1, 1, 1, 0);

            }
        }

        // Fills the ten history snapshots with their own GridInfo objects so that copyBoard can
        // write into them in place.
        for (int i = 0; i < 10; i++) {
            GridInfo[][] historyBoard = new GridInfo[MAXSIZE][MAXSIZE];
            history.add(historyBoard);
            for (int y = 0; y < MAXSIZE; y++) {
                for (int x = 0; x < MAXSIZE; x++) {
                    historyBoard[y][x] = new GridInfo();
                    historyBoard[y][x].position.set(x, y);
                }
            }
        }

        boardWidth = Global.boardWidth;
        topLeft.Y = Global.top - ObjectRegistry.contextParameters.halfViewHeightInGame + boardWidth/2;
        // The board is centered horizontally on x 0, so its left edge sits half a board width to
        // the left.
        topLeft.X = -boardWidth/2;

        boardBG = new UIObject();
        temp = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("boardbg"));
        boardBG.setImage(temp);
        // Scaling by boardWidth over the image width makes the backing exactly boardWidth wide.
        boardBG.imageScale.setBaseValue(boardWidth/temp.getWidth());
        boardBG.color.setColor(1,1,1, 0.3f);
        // Placed one scaled half-height below topLeft.Y so that its top edge lines up with the top
        // of the grid.
        boardBG.setPosition(0, topLeft.Y - boardBG.getScaledHalfHeight());

        boardBG2 = new UIObject();
        temp = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("boardbg"));
        boardBG2.setImage(temp);
        boardBG2.imageScale.setBaseValue(boardWidth/temp.getWidth());
        boardBG2.color.setColor(1,1,1, 0);
        boardBG2.setPosition(0, topLeft.Y - boardBG2.getScaledHalfHeight());
    }

    /**
     * Recomputes board geometry after Global.boardWidth or the view changes. Only the two backing
     * sprites move; grid lines, cells and endpoints keep their old positions until createBoard
     * runs again.
     */
    public void reposition() {
        boardWidth = Global.boardWidth;
        topLeft.Y = Global.top - ObjectRegistry.contextParameters.halfViewHeightInGame + boardWidth/2;
        topLeft.X = -boardWidth/2;
        boardBG.imageScale.setBaseValue(boardWidth / boardBG.getImage().getWidth());
        boardBG2.imageScale.setBaseValue(boardWidth / boardBG2.getImage().getWidth());
        boardBG.setPosition(0, topLeft.Y - boardBG.getScaledHalfHeight());
        boardBG2.setPosition(0, topLeft.Y - boardBG2.getScaledHalfHeight());

    }


    /**
     * Builds a static copy of a level's backing, grid lines and endpoints, shifted right by
     * Global.rightPos, and returns it in its own entity manager. The grids, endpoint tables and
     * groupCount of this Level are not touched. It does overwrite the spacing field, which
     * setGridPosition uses here and which the live board also reads.
     */
    public EntityManagerSimple createDuplicateBoard(FlowLevel flowLevel) {
        int boardDim = flowLevel.boardDim;
        EntityManagerSimple toRet = new EntityManagerSimple();
        // Side effect: Global.rightPos becomes the view width plus 300 scaled game units.
        Global.rightPos = ObjectRegistry.contextParameters.viewWidthInGame + 300 * ObjectRegistry.contextParameters.gameScale;
        spacing = boardWidth / boardDim;
        int groupCount = 0;
        UIObject temp;
        DrawableImage image;


        temp = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("boardbg"));
        temp.setImage(image);
        temp.imageScale.setBaseValue(boardWidth/image.getWidth());
        temp.color.setColor(1,1,1, 0.3f);
        temp.setPosition(Global.rightPos, topLeft.Y - temp.getScaledHalfHeight());
        toRet.add(temp);

        // boardDim+1 horizontal lines bound boardDim rows, each one spacing lower. For example,
        // boardDim 5 gives six lines at offsets 0 to 5 spacings.
        for (int i = 0; i < boardDim+1; i++) {
            temp = new UIObject();
            image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("lineh"));
            temp.setImage(image);
            // The base scale is 1/gameScale, and X is then stretched so that the line spans
            // boardWidth.
            temp.imageScale.setBaseValue(1/ObjectRegistry.contextParameters.gameScale);
            temp.imageScale.setBaseValueX(boardWidth/temp.getWidth());
            temp.setPosition(Global.rightPos, topLeft.Y - i * spacing);
            temp.color.setColor(1, 1, 1, 0.4f);
            toRet.add(temp);
        }

        for (int i = 0; i < boardDim+1; i++) {
            temp = new UIObject();
            image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("linev"));
            temp.setImage(image);
            temp.imageScale.setBaseValue(1/ObjectRegistry.contextParameters.gameScale);
            temp.imageScale.setBaseValueY(boardWidth/temp.getWidth());
            // The Y expression reduces to topLeft.Y minus boardWidth/2, the vertical middle of the
            // board.
            temp.setPosition(topLeft.X + (i) * spacing + Global.rightPos, (Global.top - ObjectRegistry.contextParameters.halfViewHeightInGame + boardWidth/2) - boardWidth/2);
            temp.color.setColor(1, 1, 1, 0.4f);
            toRet.add(temp);
        }

        // Endpoint size is derived from the cell spacing relative to the segment image width, so
        // endpoints shrink on larger boards.
        float lineScale = spacing * 2.47f / lines[0][0].getWidth();

        // Null paths are skipped without using up a group number, so colors follow the order of
        // the non-null paths.
        for (FlowPath path : flowLevel.paths) {
            if (path != null) {
                StartingPoint point1 = new StartingPoint();
                point1.setImage(unlitStarting);
                point1.color.setColor(1, 1, 1, 1);
                point1.location.set((int) path.node1.position.X, (int) path.node1.position.Y);
                toRet.add(point1);

                StartingPoint point2 = new StartingPoint();
                point2.setImage(unlitStarting);
                point2.color.setColor(1, 1, 1, 1);
                point2.location.set((int) path.node2.position.X, (int) path.node2.position.Y);
                toRet.add(point2);

                point1.group = groupCount;
                point2.group = groupCount;

                setColorByGroup(point1, point1.group, 1);
                setColorByGroup(point2, point2.group, 1);

                point1.partner = point2;
                point2.partner = point1;

                setGridPosition(point1.position, point1.location.x, point1.location.y);
                setGridPosition(point2.position, point2.location.x, point2.location.y);

                // setGridPosition returns live-board coordinates, so only X is shifted by
                // rightPos.
                point1.setPosition(point1.position.X + Global.rightPos, point1.position.Y);
                point2.setPosition(point2.position.X + Global.rightPos, point2.position.Y);

                point1.imageScale.setBaseValue(1.3f * lineScale);
                point2.imageScale.setBaseValue(1.3f * lineScale);

                groupCount++;
            }
        }

        return toRet;
    }

    /**
     * Clears the grids, history, completion flags, counters and sprite alpha for a new or
     * restarted level. Endpoint objects and tables are left to reset and addPoints.
     */
    public void resetBoard() {
        clearBoard(workingBoard);
        clearBoard(savedBoard);
        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                lines[y][x].color.setColor(1,1,1,0);
                bgColor[y][x].color.setColor(1, 1, 1, 0);
                glowlines[y][x].color.setColor(1, 1, 1, 0);
                // startingPointLitBoard holds null wherever there is no endpoint.
                if (startingPointLitBoard[y][x] != null) {
                    startingPointLitBoard[y][x].color.color[3] = 0;
                }
            }
        }

        for (int i = 0; i < history.size(); i++) {
            clearBoard(history.get(i));
        }

        for (int i = 0; i < MAXLINES; i++) {
            isComplete[i] = false;
            isCompletePrev[i] = false;
        }

        undoCount = 0;
        moves = 0;
        selectedGroup = -1;
        // Runs after selectedGroup is -1, so every group's completion is recomputed from the
        // cleared grid, which hides all segments.
        updateLines();
        lastGroup = -2;
        hintCount = 0;
        disableTouch = false;
        isDoingHint = false;
        Global.gameUI.setMoves(moves);
        touchCircle.color.color[3] = 0;
        numLineComplete = 0;

        boardBG2.color.color[3] = 0;
        boardBG.color.color[3] = 0.3f;
    }

    /**
     * Empties every cell of the full 14 by 14 grid: no group, not a path end, no predecessor, and
     * nextSpot at (0,0).
     */
    private void clearBoard(GridInfo[][] board) {
        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                board[y][x].group = -1;
                board[y][x].isEOL = false;
                board[y][x].position.set(x, y);
                board[y][x].nextSpot.set(0, 0);
                board[y][x].prevSpot.set(-1, -1);
            }
        }
    }

    /**
     * Timed mode moves straight on to the next board. Otherwise input stays blocked until the fade
     * started by glowAndFreezeBoard finishes and opens the win dialog.
     */
    public void onBoardComplete() {

        if (Global.isTimedLevel) {
            Global.timedGameUI.boardsCompleted++;
            Global.timedGameUI.nextLevel();
        } else {
            InputSystem.setBlockInput(true);
            glowAndFreezeBoard();
        }
    }


    /**
     * Grades the solved board and opens the dialog. For example, 6 pairs solved in 6 moves gives
     * status 3, while 7 moves gives 2. The score is saved with that status whichever message is
     * shown.
     */
    public void showWinDialog(){
        int status = 2;
        // solved in no more moves than there are lines
        if (moves <= groupCount) {
            status = 3;
        }

        FlowBoard levels = Global.multipackFree.get(Global.packNum).getBoard(Global.boardDim);

        // On the last level of the board list, an end-of-board or end-of-pack message replaces the
        // graded one. In-app purchase support picks which pair of messages is used, and whether a
        // later level exists picks the message within the pair.
        if (PixelEngineSettings.isSupportIAP && Global.levelNum + 1 >= levels.size()) {
            if (Global.doesNextLevelExist()) {
                Global.dialogScreen.setMessage(DialogScreen.LEVEL_BOARD_END_PURCHASE);
            } else {
                Global.dialogScreen.setMessage(DialogScreen.LEVEL_PACK_END_PURCHASE);
            }
        } else if (!PixelEngineSettings.isSupportIAP && Global.levelNum + 1 >= levels.size()) {
            if (Global.doesNextLevelExist()) {
                Global.dialogScreen.setMessage(DialogScreen.LEVEL_BOARD_END);
            } else {
                Global.dialogScreen.setMessage(DialogScreen.LEVEL_PACK_END);
            }
        } else if (status == 3) {
            Global.dialogScreen.score = moves;
            Global.dialogScreen.setMessage(DialogScreen.LEVEL_PERFECT);
        } else if (status == 2) {
            Global.dialogScreen.score = moves;
            Global.dialogScreen.setMessage(DialogScreen.LEVEL_PASS);
        }
        Global.dialogScreen.activate();

        // Touch stays off until resetBoard or another caller clears disableTouch.
        disableTouch = true;
        ((Database) ObjectRegistry.gameDatabase).saveScore(Global.flowLevelPack.packName, Global.boardDim, Global.levelNum, status, moves);
        Global.gameUI.setStatus(status);
        Global.gameScreen.disableUndoButtons();
        Global.dialogScreen.setBlocking(false);
    }

    /**
     * Marks a group complete when both of its endpoint cells hold a group in workingBoard. This
     * relies on firstSpot emptying the partner cell whenever a drag starts at an endpoint. A group
     * with no endpoints returns false and keeps its flag.
     */
    private boolean setIsLineComplete(int group) {
        boolean ret = false;
        StartingPoint point = startingPoints[group][0];
        if (point != null) {
            GridInfo info = workingBoard[point.location.y][point.location.x];
            GridInfo info2 = workingBoard[point.partner.location.y][point.partner.location.x];

            if (info.group != -1 && info2.group != -1) {
                isComplete[group] = true;
                ret = true;
            } else {
                isComplete[group] = false;
            }
        }
        return ret;
    }

    /**
     * Lights a path that has just been completed. It walks nextSpot links from the head, giving
     * each segment its glow, the lit image and a 400 ms color change to white. The loop stops at
     * the first end cell, which has no segment, so a path of n cells lights n-1 segments. Both
     * endpoints then get their glow and lit image.
     */
    private void lineComplete(int group) {
        StartingPoint startPoint = startingPoints[group][0];
        // If index 0's cell is the path end, the path was drawn from the partner, so the walk
        // starts there.
        if (workingBoard[startPoint.location.y][startPoint.location.x].isEOL) {
            startPoint = startPoint.partner;
        }
        GridInfo line = workingBoard[startPoint.location.y][startPoint.location.x];

        do {
            // glow effect
            UIObject bLine = glowlines[line.position.y][line.position.x];
            setColorByGroup(bLine, line.group, 1);

            PixelColor16 lightColor = new PixelColor16();
            lightColor.setColor(1,1,1,1);
            ChangeJustColorEffect tEffect = ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
            tEffect.setColor(lightColor);
            tEffect.setTimeToFinish(400);
            lines[line.position.y][line.position.x].addEffect(tEffect);
            lines[line.position.y][line.position.x].setImage(litLine);

            line = workingBoard[line.nextSpot.y][line.nextSpot.x];
        } while (!line.isEOL && line.group == group);

        // glow startPoint
        UIObject bLine = startingPointLitBoard[startPoint.location.y][startPoint.location.x];
        // line is now the final cell, still in the group, so its group gives the color.
        setColorByGroup(bLine, line.group, 1);

        PixelColor16 lightColor = new PixelColor16();
        lightColor.setColor(1,1,1,1);
        ChangeJustColorEffect tEffect = ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
        tEffect.setColor(lightColor);
        tEffect.setTimeToFinish(400);
        startPoint.addEffect(tEffect);
        startPoint.setImage(litStarting);

        bLine = startingPointLitBoard[startPoint.partner.location.y][startPoint.partner.location.x];
        setColorByGroup(bLine, line.group, 1);

        ChangeJustColorEffect tEffect2 = ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
        tEffect2.setColor(lightColor);
        tEffect2.setTimeToFinish(400);
        startPoint.partner.addEffect(tEffect2);
        startPoint.partner.setImage(litStarting);
    }

    /**
     * Reverses lineComplete for a group that firstSpot is reopening. It walks savedBoard rather
     * than workingBoard because firstSpot has already cut the working path before calling this,
     * while the saved path still has every lit cell. Effects are recycled, glows hidden, and
     * segments and endpoints returned to the plain group color.
     */
    private void disableNeonEffect(int group) {
        StartingPoint startPoint = startingPoints[group][0];
        if (savedBoard[startPoint.location.y][startPoint.location.x].isEOL) {
            startPoint = startPoint.partner;
        }

        GridInfo line = savedBoard[startPoint.location.y][startPoint.location.x];

        do {
            // glow effect
            UIObject bLine = glowlines[line.position.y][line.position.x];
            bLine.mEffectManager.recycle();
            bLine.color.color[3] = 0;

            UIObject lineObject = lines[line.position.y][line.position.x];
            lineObject.mEffectManager.recycle();
            setColorByGroup(lineObject, group, 1);

            // The end cell is handled too, then the loop leaves before following its nextSpot,
            // which is not part of the path.
            if (line.isEOL) {
                break;
            }
            line = savedBoard[line.nextSpot.y][line.nextSpot.x];
        } while (line.group == group);

        // glow startPoint
        UIObject bLine = startingPointLitBoard[startPoint.location.y][startPoint.location.x];
        bLine.mEffectManager.recycle();
        bLine.color.color[3] = 0;
        startPoint.mEffectManager.recycle();
        setColorByGroup(startPoint, group, 1);


        bLine = startingPointLitBoard[startPoint.partner.location.y][startPoint.partner.location.x];
        bLine.mEffectManager.recycle();
        bLine.color.color[3] = 0;
        startPoint.partner.mEffectManager.recycle();
        setColorByGroup(startPoint.partner, group, 1);
    }

    /**
     * Short flash of the board backing from alpha 0.3 through a 200 ms fade in and out, used when
     * a pair is connected.
     */
    public void glowBoard() {
        FadeInOutEffect e = ObjectRegistry.superPool.get(FadeInOutEffect.class);
        e.setWaitTime(0);
        e.setTimeToFinish(200);
        e.setEndOpacity(1);
        boardBG.color.color[3] = 0.3f;
        boardBG.addEffect(e);
    }

    /**
     * Shows the overlay at full alpha and fades it to 0 over 500 ms. Its callback re-enables input
     * and opens the win dialog, so the dialog appears only after the flash ends.
     */
    public void glowAndFreezeBoard() {
        FadeEffect e2 = ObjectRegistry.superPool.get(FadeEffect.class);
        e2.setWaitTime(0);
        e2.setTimeToFinish(500);
        e2.setEndOpacity(0);
        boardBG2.color.color[3] = 1;
        boardBG2.addEffect(e2);

        // add callback
        e2.setCallback(new GenericCallback() {
            @Override
            public void doCallback() {
                InputSystem.setBlockInput(false);
                showWinSparks = false;
                showWinDialog();
            }
        });
    }

    /**
     * Ends a drag. It counts a move, records broken lines, commits workingBoard into savedBoard
     * and the history, and checks whether the drag finished a pair or the whole board.
     */
    public void commitMove() {
        // Repeated drags of the same group count as one move. For example, drawing group 2,
        // lifting and continuing group 2 gives 1 move, and switching to group 0 then gives 2.
        if (lastGroup != selectedGroup) {
            moves++;
            Global.gameUI.setMoves(moves);
            lastGroup = selectedGroup;
        }

        // Check for any broke lines
        Global.lineBroken = false;
        // A group that was complete at the last commit and is not now was broken by another line.
        // The dragged group is excluded because reopening it is not a break.
        for (int i = 0; i < groupCount; i++) {
            if (isCompletePrev[i] && !isComplete[i] && i != selectedGroup) {
                Global.lineBroken = true;
            }
            isCompletePrev[i] = isComplete[i];
        }

        // Cleared before saveBoard and updateBGColors so that the group just drawn gets its
        // background tint, which updateBGColor withholds from the selected group.
        selectedGroup = -1;
        saveBoard();
        updateBGColors();

        // Checks whether the drag ended on an endpoint. The pair is connected if the partner cell
        // carries the same group.
        StartingPoint startPoint = startingPointBoard[lastValidGrid.y][lastValidGrid.x];
        if (startPoint != null) {
            GridInfo startInfo = workingBoard[startPoint.partner.location.y][startPoint.partner.location.x];
            if (startInfo.group == startPoint.group) {
                // we have a completed pair!

                glowBoard();

                if (Global.isParticleOn) {
                    SparkSpawner.spawnSparks(startPoint.position.X, startPoint.position.Y, startPoint.group);
                }
                SparkSpawner.spawnNova(startPoint.position.X, startPoint.position.Y, startPoint.group, Global.gameScreen.sparkList);

                // add neon effect
                lineComplete(startPoint.group);

                // Set directly so that the next commit does not report this group as broken.
                isComplete[startPoint.group] = true;
                isCompletePrev[startPoint.group] = isComplete[startPoint.group];

                // check for complete board
                int numCompleted = 0;

                // A win needs all boardDim squared cells filled, for example 25 on a 5 by 5 board.
                // If every pair is connected but cells are still empty, the incomplete dialog
                // opens instead, outside timed mode.
                for (int y = 0; y < MAXSIZE; y++) {
                    for (int x = 0; x < MAXSIZE; x++) {
                        if (workingBoard[y][x].group != -1) {
                            numCompleted++;
                        }
                    }
                }

                if (numCompleted == boardDim * boardDim) {
                    DebugLog.d("Flow Free", "WIN!");
                    onBoardComplete();
                } else if (!Global.isTimedLevel) {
                    int lineComplete = 0;
                    for (int i = 0; i < groupCount; i++) {
                        if (isComplete[i]) {
                            lineComplete++;
                        }
                    }

                    if (lineComplete == groupCount) {
                        Global.dialogScreen.setMessage(DialogScreen.LEVEL_INCOMPLETE);
                        Global.dialogScreen.setBlocking(false);
                        Global.dialogScreen.activate();
                        disableTouch = true;
                        Global.gameScreen.disableAllButtons();
                    }
                }

                // SOUND
                FlowSound.connect();
            }
        }

        // Ends the drag so that fingerMoved draws nothing until the next fingerDown.
        lastValidGrid.set(-1, -1);
    }

    /**
     * Regrows, while the drag retreats, the committed path of another group that the drag had cut
     * at p. This happens only when the cell is empty now, was owned by a group other than the
     * selected one, and its saved predecessor still carries that group in workingBoard, so the
     * line grows back from its surviving part. The cell and its predecessor are copied back, and
     * the method recurses along saved nextSpot until a saved end.
     */
    public void revertGridAt(GridPosition p) {
        GridInfo working = workingBoard[p.y][p.x];
        GridInfo saved = savedBoard[p.y][p.x];

        GridInfo workingPrev = null;
        if (saved.prevSpot.x != -1) {
            workingPrev = workingBoard[saved.prevSpot.y][saved.prevSpot.x];
        }

        if ((saved.group != -1) &&
                (working.group == -1) &&
                (saved.group != selectedGroup) &&
                (workingPrev != null) &&
                (workingPrev.group == saved.group)) {

            copyGrid(saved, working);

            if (saved.prevSpot.x != -1) {
                // Copying the predecessor restores its nextSpot link and clears the end flag it
                // got when the line was cut.
                copyGrid(savedBoard[saved.prevSpot.y][saved.prevSpot.x], workingPrev);
                // If the saved next cell is not in this group now, this cell becomes the end for
                // the moment. When the recursion below can restore the next cell, it copies this
                // cell again as the predecessor, which clears the flag.
                if (workingBoard[saved.nextSpot.y][saved.nextSpot.x].group != saved.group) {
                    working.isEOL = true;
                }
            }

            if (!saved.isEOL) {
                revertGridAt(saved.nextSpot);
            }

        }

    }

    /**
     * Loads a level. It resets the endpoint tables and all cell state, builds the grid lines,
     * sizes the per-cell sprites to the new spacing, and then adds one endpoint pair per path, so
     * group i is path i.
     */
    public void createBoard(FlowLevel mBoard) {
        int boardDim = mBoard.boardDim;
        selectedGroup = -1;
        groupCount = 0;
        UIObject temp;
        DrawableImage image;

        this.boardDim = boardDim;
        // reset runs first, so resetBoard finds no stale endpoint glows and updateLines has no old
        // endpoints to relight.
        reset();
        resetBoard();

        boardLines.clear();
        // For example, a board 600 units wide with boardDim 6 gives a spacing of 100.
        spacing = boardWidth / boardDim;

        answers = mBoard.paths;

        for (int i = 0; i < boardDim+1; i++) {
            temp = new UIObject();
            image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("lineh"));
            temp.setImage(image);
            temp.imageScale.setBaseValue(1/ObjectRegistry.contextParameters.gameScale);
            temp.imageScale.setBaseValueX(boardWidth/temp.getWidth());
            temp.setPosition(0, topLeft.Y - i * spacing);
            temp.color.setColor(1,1,1,0.4f);
            boardLines.add(temp);
        }

        for (int i = 0; i < boardDim+1; i++) {
            temp = new UIObject();
            image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("linev"));
            temp.setImage(image);
            temp.imageScale.setBaseValue(1/ObjectRegistry.contextParameters.gameScale);
            temp.imageScale.setBaseValueY(boardWidth/temp.getWidth());
            temp.setPosition(topLeft.X + (i) * spacing, (Global.top - ObjectRegistry.contextParameters.halfViewHeightInGame + boardWidth/2) - boardWidth/2);
            temp.color.setColor(1,1,1,0.4f);
            boardLines.add(temp);
        }

        // Must be set before addPoints, which sizes the endpoints from it.
        lineScale = spacing * 2.47f / lines[0][0].getWidth();
        // For example, boardDim 5 gives 1 and boardDim 10 gives 0.5.
        Global.boardScale = 5f / boardDim;
        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                // Each tint fills one cell: the cell size divided by the image height, on both
                // axes.
                bgColor[y][x].imageScale.setBaseValueX(boardWidth/boardDim/bgColor[y][x].getHeight());
                bgColor[y][x].imageScale.setBaseValueY(boardWidth/boardDim/bgColor[y][x].getHeight());
                lines[y][x].imageScale.setBaseValue(lineScale);
                glowlines[y][x].imageScale.setBaseValue(lineScale);
                setGridPosition(bgColor[y][x].position, x, y);
            }
        }

        for (FlowPath path : mBoard.paths) {
            addPoints((int) path.node1.position.X, (int) path.node1.position.Y, (int) path.node2.position.X, (int) path.node2.position.Y);
        }
    }

    /**
     * Adds one endpoint pair as the next group, registers it in startingPoints and
     * startingPointBoard, and creates a glow sprite at each endpoint with alpha 0. The coordinates
     * must lie inside the MAXSIZE grid and groupCount must be below MAXLINES, because the tables
     * have a fixed size.
     */
    public void addPoints(int x1, int y1, int x2, int y2) {
        // add to board
        StartingPoint p1 = new StartingPoint();
        p1.setImage(unlitStarting);
        p1.color.setColor(1, 1, 1, 1f);
        p1.location.set(x1, y1);

        StartingPoint p2 = new StartingPoint();
        p2.setImage(unlitStarting);
        p2.color.setColor(1, 1, 1, 1f);
        p2.location.set(x2, y2);

        p1.group = groupCount;
        p2.group = groupCount;

        setColorByGroup(p1, p1.group, 1);
        setColorByGroup(p2, p2.group, 1);

        p1.partner = p2;
        p2.partner = p1;

        setGridPosition(p1.position, p1.location.x, p1.location.y);
        setGridPosition(p2.position, p2.location.x, p2.location.y);

        startingPoints[groupCount][0] = p1;
        startingPoints[groupCount][1] = p2;

        startingPointBoard[p1.location.y][p1.location.x] = p1;
        startingPointBoard[p2.location.y][p2.location.x] = p2;

        p1.imageScale.setBaseValue(lineScale * 1.3f);
        p2.imageScale.setBaseValue(lineScale * 1.3f);

        UIObject pl = new UIObject();
        DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture(
                        "startingglow"));
        pl.setImage(img);
        pl.setPosition(p1.position);
        // Both glows are sized from p1's scale, which equals p2's, at 1.5 times the endpoint size.
        pl.imageScale.setBaseValue(p1.imageScale.getBase()*1.5f);
        setColorByGroup(pl, p1.group, 0);
        startingPointLitBoard[p1.location.y][p1.location.x] = pl;

        pl = new UIObject();
        img = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture(
                        "startingglow"));
        pl.setImage(img);
        pl.setPosition(p2.position);
        pl.imageScale.setBaseValue(p1.imageScale.getBase()*1.5f);
        setColorByGroup(pl, p2.group, 0);
        startingPointLitBoard[p2.location.y][p2.location.x] = pl;

        groupCount++;
    }

    /**
     * Extends the selected group's path from p1 to p2 in workingBoard and returns whether it got
     * there. Adjacent cells are linked directly, while a jump of two or more cells is split into
     * single steps by recursion, trying one axis and then the other. Entering another group's cell
     * cuts that line just before it, and stepping back onto the own path cuts the own path after
     * that cell and regrows lines it had cut.
     */
    public boolean addLine(GridPosition p1, GridPosition p2) {
        boolean ret = false;
        if (selectedGroup == -1) {
            return ret;
        }

        if (p1 == null || p2 == null) return ret;

        GridInfo workingP2 = workingBoard[p2.y][p2.x];
        GridInfo workingP1 = workingBoard[p1.y][p1.x];
        StartingPoint startingP1 = startingPointBoard[p1.y][p1.x];
        StartingPoint startingP2 = startingPointBoard[p2.y][p2.x];

        // Rejects only the case where p1 is an endpoint whose partner cell already carries the
        // selected group, meaning the path is finished at p1. Even then, moving onto a cell
        // already on the path is allowed, so the player can backtrack.
        if ((startingP1 == null) || (workingBoard[startingP1.partner.location.y][startingP1.partner.location.x].group != selectedGroup) || (workingP2.group == selectedGroup)) {
            if (workingP2.group != selectedGroup) {
                int distx = Math.abs(p1.x - p2.x);
                int disty = Math.abs(p1.y - p2.y);

                // Same cell: there is nothing to draw, and it is reported as success so that the
                // caller continues.
                if (distx == 0 && disty == 0) {
                    return true;
                } else if (distx + disty >= 2) {
                    // A clearly vertical jump (dy more than twice dx) makes the increment below
                    // pick case 1, the y axis, first, and a clearly horizontal jump picks case 0,
                    // x. For example, from (0,0) to (5,1), distx/2 is 2, which is more than 1, so
                    // nextPath becomes 1, then 2, and x is stepped first. Other jumps keep
                    // alternating.
                    if (disty/2 > distx) {
                        nextPath = 0;
                    } else if (distx/2 > disty) {
                        nextPath = 1;
                    }
                    GridPosition newP1 = new GridPosition();

                    // try one and if it fails, try the other
                    for (int i = 0; i < 2; i++) {
                        nextPath++;
                        switch (nextPath%2) {
                            case 0:
                                if (distx > 0) {
                                    newP1.set((int)(p1.x + Math.signum(p2.x - p1.x)), p1.y);

                                    // One step toward p2 along x. If it succeeds, the rest of the
                                    // jump is drawn from the new cell and that result is returned
                                    // without trying the other axis.
                                    if (addLine(p1, newP1)) {
                                        return addLine(newP1, p2);
                                    }
                                }

                                break;
                            case 1:
                                if (disty > 0) {
                                    newP1.set(p1.x, (int)(p1.y + Math.signum(p2.y - p1.y)));

                                    if (addLine(p1, newP1)) {
                                        return addLine(newP1, p2);
                                    }

                                }


                                break;
                        }
                    }
                    // Neither axis could take a first step.
                    return false;
                }
            }
            // The source must already be on the path or be an endpoint, that endpoint must belong
            // to the selected group, and p2 may only be an endpoint of the same group.
            if (workingP1.group == selectedGroup || startingP1 != null) {
                if ((startingP1 == null) || (startingP1.group == selectedGroup)) {
                    if ((startingP2 == null) || (startingP2.group == selectedGroup)) {
                        setGridPosition(gridPosition, p2.x, p2.y);
                        if (Global.isParticleOn) {
                            // Fewer sparks on larger boards: 4 up to size 6, 3 at size 7, and 2
                            // above 7.
                            int num = 4;
                            if(Global.boardDim > 7) {
                                num = 2;
                            }else if(Global.boardDim > 6) {
                                num = 3;
                            }
                            SparkSpawner.spawnSparks(gridPosition.X, gridPosition.Y, selectedGroup, num);
                        }
                        // Crossing another group's line cuts it from the cell before p2, so its
                        // owner keeps the part up to that cell. The disconnect sound plays only if
                        // that line was complete.
                        if ((workingP2.group != -1) && (workingP2.group != selectedGroup)) {
                            if (isComplete[workingP2.group]) {
                                ObjectRegistry.soundSystem.play(Global.disconnect, false, 1f, 1f);
                            }
                            breakLineFromPoint(workingP2, true, false);
                        } else if ((workingP2.group != -1) && (workingP2.group == selectedGroup)) {
                            breakLineFromPoint(workingP2, false, true);
                            lastValidGrid.set(p2.x, p2.y);
                            updateLines();
                            return true;
                        }

                        // Links p1 to p2 and makes p2 the new end of the path, so p1 is no longer
                        // an end.
                        workingP1.nextSpot.set(p2.x, p2.y);
                        workingP1.group = selectedGroup;
                        workingP1.isEOL = false;
                        workingP2.group = selectedGroup;
                        workingP2.isEOL = true;
                        workingP2.prevSpot.set(p1.x, p1.y);

                        lastValidGrid.set(p2.x, p2.y);
                        updateLines();
                        ret = true;
                    }
                }


            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Brings a group's endpoints in line with isComplete. A complete group gets the lit image,
     * white, and glow at full alpha. Otherwise the endpoints get the unlit image and group color,
     * the glow is hidden, and running effects are dropped.
     */
    private void updateStartingPoint(int group) {
        StartingPoint head = startingPoints[group][0];
        if (head != null) {
            if (isComplete[group]) {
                startingPointLitBoard[head.location.y][head.location.x].color.color[3] = 1;
                startingPointLitBoard[head.partner.location.y][head.partner.location.x].color.color[3] = 1;
                head.setImage(litStarting);
                head.partner.setImage(litStarting);
                head.color.setColor(1, 1, 1, 1);
                head.partner.color.setColor(1, 1, 1, 1);
            } else {
                startingPointLitBoard[head.location.y][head.location.x].color.color[3] = 0;
                startingPointLitBoard[head.partner.location.y][head.partner.location.x].color.color[3] = 0;
                head.setImage(unlitStarting);
                head.partner.setImage(unlitStarting);
                setColorByGroup(head, head.group, 1);
                setColorByGroup(head.partner, head.group, 1);
                head.mEffectManager.recycle();
                head.partner.mEffectManager.recycle();
            }
        }
    }

    /**
     * Recomputes completion for every group except the one being dragged, whose flag stays as
     * firstSpot left it. It then refreshes the endpoints and every cell's segment across the full
     * 14 by 14 arrays.
     */
    private void updateLines() {
        numLineComplete = 0;
        // Check group for complete
        for (int i = 0; i < MAXLINES; i++) {
            if (i != selectedGroup) {
                if (setIsLineComplete(i)) {
                    numLineComplete++;
                }
            }
            updateStartingPoint(i);
        }

        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                updateLine(workingBoard[y][x]);
            }
        }
    }

    /**
     * Tints follow savedBoard, so they show committed ownership and do not change during a drag.
     */
    private void updateBGColors() {
        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                updateBGColor(savedBoard[y][x]);
            }
        }
    }

    private void updateBGColor(GridInfo grid) {
        UIObject bgColor = this.bgColor[grid.position.y][grid.position.x];

        // The selected group is skipped, so its committed cells lose their tint while it is being
        // redrawn.
        if ((grid.group != -1) && (grid.group != selectedGroup)) {
            setColorByGroup(bgColor, grid.group, 0.15f);
        } else {
            bgColor.color.setColor(1, 1, 1, 0);
        }
    }

    /**
     * Positions and colors the segment drawn from a cell to its nextSpot. End cells and empty
     * cells have no segment and are hidden.
     */
    private void updateLine(GridInfo grid) {
        if (grid != null) {
            UIObject line = lines[grid.position.y][grid.position.x];
            UIObject glowLine = glowlines[grid.position.y][grid.position.x];

            if ((grid.group != -1) && (!grid.isEOL)) {
                // Set line visible
                if (!isComplete[grid.group]) {
                    line.setImage(unlitLine);
                    setColorByGroup(line, grid.group, 1);
                    glowLine.color.setColor(1, 1, 1, 0);

                    line.mEffectManager.recycle();
                } else {
                    line.setImage(litLine);
                    line.color.setColor(1, 1, 1, 1);
                    setColorByGroup(glowLine, grid.group, 0.8f);
                }


                GridPosition p1 = grid.position;
                GridPosition p2 = grid.nextSpot;

                int diff;
                // The segment sits on the border between the two cells, at the next cell's center
                // moved half a spacing back. For example, from (2,3) to (3,3), diff is 1 and X
                // moves left by spacing/2. For a vertical step Y is added because rows grow
                // downward while game Y shrinks, so going from row 3 to row 4 puts the segment
                // half a spacing above row 4's center.
                if (Math.abs(p1.x-p2.x) == 1) {
                    line.rotation = 0;
                    diff = p2.x - p1.x;
                    setGridPosition(line.position, p2.x, p2.y);
                    line.position.X += -diff * spacing / 2;
                } else {
                    line.rotation = 90;
                    diff = p2.y - p1.y;
                    setGridPosition(line.position, p2.x, p2.y);
                    line.position.Y += diff * spacing / 2;
                }

                glowLine.rotation = line.rotation;
                glowLine.position.setVector(line.position);

            } else {
                // Hide line
                line.color.setColor(1, 1, 1, 0);
                glowLine.color.setColor(1, 1, 1, 0);
            }
        }
    }

    /**
     * Per-frame step. It advances the effects of the backing, grid lines, endpoints and segments,
     * runs one hint step per flash trigger, and runs the delayed win flash.
     */
    public void update() {
        boardBG.update();
        boardBG2.update();

        LinkedListNode walker = boardLines.getRoot();
        while(walker != null) {
            UIObject o = (UIObject)walker.object;
            walker = walker.Next;

            o.update();
        }

        StartingPoint s;
        // Stops at the first group without endpoints.
        for(int i = 0; i < groupCount; i++) {
            s = startingPoints[i][0];
            if(s != null) {
                s.update();
                startingPoints[i][1].update();
            } else {
                break;
            }
        }
        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                lines[y][x].update();
            }
        }

        // Each time flashTrigger50 is set, the hint draws one more step along the solution path
        // through addLine. When the last node is reached, the move is committed and touch is given
        // back.
        if (isDoingHint && ObjectRegistry.timeSystem.flashTrigger50 && hintNode != null) {
            if (hintNode.next != null) {
                GridPosition start = new GridPosition((int)hintNode.position.X, (int)hintNode.position.Y);
                GridPosition next = new GridPosition((int)hintNode.next.position.X, (int)hintNode.next.position.Y);
                addLine(start, next);
                hintNode = hintNode.next;
            } else {
                commitMove();
                isDoingHint = false;
                disableTouch = false;
            }
        }

        if (showWinSparks) {
            sparkWinTimer.update();
            if (sparkWinTimer.isTimeUp()) {
                glowAndFreezeBoard();
                showWinSparks = false;
            }
        }
    }

    /**
     * Applies a group's fixed color with the given alpha. Groups outside 0 to 13, including -1,
     * leave the color unchanged.
     */
    public static void setColorByGroup(UIObject o, int group, float alpha) {
        switch (group) {
            case 0:
                o.color.setColor(0.9764706f, 0.96862745f, 0.07450981f, alpha); //yellow
                break;
            case 1:
                o.color.setColor(0.94509804f, 0.58431375f, 0.07450981f, alpha); //orange
                break;
            case 2:
                o.color.setColor(0.22745098f, 0.2901961f, 0.9137255f, alpha); //blue
                break;
            case 3:
                o.color.setColor(0.14117648f, 0.6156863f, 0.16078432f, alpha); //green
                break;
            case 4:
                o.color.setColor(0.7764706f, 0.17254902f, 0.17254902f, alpha); //red
                break;
            case 5:
                o.color.setColor(0.1882353f, 0.7019608f, 0.6117647f, alpha); //aqua
                break;
            case 6:
                o.color.setColor(0.5764706f, 0.27058825f, 0.7529412f, alpha); //purple
                break;
            case 7:
                o.color.setColor(1f, 0.70980394f, 0.29803923f, alpha); //light orange
                break;
            case 8:
                o.color.setColor(0.15686275f, 0.63529414f, 0.93333334f, alpha); //light blue
                break;
            case 9:
                o.color.setColor(1f, 0.30588236f, 0.30588236f, alpha); //light red
                break;
            case 10:
                o.color.setColor(0.62352943f, 0.4117647f, 0.22352941f, alpha); //brown
                break;
            case 11:
                o.color.setColor(1f, 0.8901961f, 0.5411765f, alpha); //light brown
                break;
            case 12:
                o.color.setColor(0.9843137f, 0.52156866f, 1f, alpha); //light purple
                break;
            case 13:
                o.color.setColor(0.07450981f, 0.94509804f, 0.7921569f, alpha); //light aqua
                break;
        }
    }

    /**
     * Writes the center of cell (x, y) in game units: x grows right from topLeft.X and y grows
     * downward from topLeft.Y. For example, with topLeft.X at -300 and spacing 100, cell x 0 is
     * centered at -250.
     */
    public void setGridPosition(Vector3 position, int x, int y) {
        position.X = topLeft.X + spacing/2 + spacing*x;
        position.Y = topLeft.Y	- spacing/2 - spacing*y;
    }

    /**
     * Schedules the board's sprites for drawing in a fixed sequence: grid lines, backings, cell
     * tints, endpoint glows with segment glows, endpoints, segments, and finally the touch circle.
     * Tints, segment glows and segments with zero alpha are skipped.
     */
    public void scheduleForDraw() {
        LinkedListNode walker = boardLines.getRoot();
        while(walker != null) {
            UIObject o = (UIObject)walker.object;
            walker = walker.Next;

            o.scheduleForDraw();
        }
        boardBG.scheduleForDraw();
        boardBG2.scheduleForDraw();
        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if (bgColor[y][x].color.color[3] > 0) {
                    bgColor[y][x].scheduleForDraw();
                }

            }
        }

        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if(startingPointLitBoard[y][x] != null) {
                    startingPointLitBoard[y][x].scheduleForDraw();
                }
                if (glowlines[y][x].color.color[3] > 0) {
                    glowlines[y][x].scheduleForDraw();
                }
            }
        }

        StartingPoint s;
        for(int i = 0; i < groupCount; i++) {
            s = startingPoints[i][0];
            if(s != null) {
                s.scheduleForDraw();
                startingPoints[i][1].scheduleForDraw();
            } else {
                break;
            }
        }

        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if (lines[y][x].color.color[3] > 0) {
                    lines[y][x].scheduleForDraw();
                }

            }
        }

        Global.level.touchCircle.scheduleForDraw();
    }

    /**
     * Fades the board in over 350 ms. Each sprite's current alpha is kept as the fade target, the
     * alpha is set to 0, and the effect brings it back. Input stays blocked until the backing's
     * fade calls back. Grid lines and endpoints always fade, and tints and segments only when
     * visible.
     */
    public void fadeIn() {
        long time = 350;
        FadeEffect fx = new FadeEffect();
        // The target is read before the alpha is zeroed; otherwise the fade would end at 0.
        fx.setEndOpacity(boardBG.color.color[3]);
        fx.setTimeToFinish(time);
        boardBG.color.color[3] = 0;
        boardBG.addEffect(fx);
        InputSystem.setBlockInput(true);
        fx.setCallback(new GenericCallback() {
            @Override
            public void doCallback() {
                InputSystem.setBlockInput(false);
            }
        });

        LinkedListNode walker = boardLines.getRoot();
        while(walker != null) {
            UIObject o = (UIObject)walker.object;
            walker = walker.Next;

            FadeEffect fx2 = new FadeEffect();
            fx2.setEndOpacity(o.color.color[3]);
            fx2.setTimeToFinish(time);
            o.color.color[3] = 0;
            o.addEffect(fx2);
        }

        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if (bgColor[y][x].color.color[3] > 0) {
                    FadeEffect fx2 = new FadeEffect();
                    fx2.setEndOpacity(bgColor[y][x].color.color[3]);
                    fx2.setTimeToFinish(time);
                    bgColor[y][x].color.color[3] = 0;
                    bgColor[y][x].addEffect(fx2);
                }

            }
        }

        for(int i = 0; i < groupCount; i++) {
            if(startingPoints[i][0] != null) {
                FadeEffect fx2 = new FadeEffect();
                fx2.setEndOpacity(startingPoints[i][0].color.color[3]);
                fx2.setTimeToFinish(time);
                startingPoints[i][0].color.color[3] = 0;
                startingPoints[i][0].addEffect(fx2);

                fx2 = new FadeEffect();
                fx2.setEndOpacity(startingPoints[i][1].color.color[3]);
                fx2.setTimeToFinish(time);
                startingPoints[i][1].color.color[3] = 0;
                startingPoints[i][1].addEffect(fx2);
            } else {
                break;
            }
        }

        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if (lines[y][x].color.color[3] > 0) {
                    FadeEffect fx2 = new FadeEffect();
                    fx2.setEndOpacity(lines[y][x].color.color[3]);
                    fx2.setTimeToFinish(time);
                    lines[y][x].color.color[3] = 0;
                    lines[y][x].addEffect(fx2);
                }

            }
        }
    }

    /**
     * Draws toward the cell under the finger whenever that cell changes. A touch off the board
     * neither moves the circle nor draws.
     */
    public void fingerMoved(InputEventPointer pointer) {
        if (disableTouch) return;

        GridPosition p = convertTouchToGrid(pointer);
        if (p != null) {
            touchCircle.position.setVector(pointer.down);
        }
        if ((lastValidGrid.x >= 0)) {
            // p1 is lastValidGrid itself, which addLine moves in place to each cell reached, so
            // the next move continues from there.
            if ((p != null) && ((p.x != lastValidGrid.x) || (p.y != lastValidGrid.y))) {
                addLine(lastValidGrid, p);
            }
        }
    }

    /**
     * Lifting the finger hides the circle and commits only if a drag had selected a group.
     */
    public void fingerUp(InputEventPointer pointer) {
        if (disableTouch) return;

        touchCircle.color.color[3] = 0;
        if (selectedGroup != -1) {
            commitMove();
        }
    }

    /**
     * Starts a drag only on an occupied cell or an endpoint, and only then shows the circle.
     */
    public void fingerDown(InputEventPointer pointer) {
        if (disableTouch) return;

        GridPosition p = convertTouchToGrid(pointer);

        if (p != null) {
            if (firstSpot(p.x, p.y)) {
                touchCircle.position.setVector(pointer.down);
                setColorByGroup(touchCircle, selectedGroup, 0.3f);
            }
        }
    }

    /**
     * Prepares a drag at (x, y). It selects the group there, cuts its path after this cell, and
     * makes this cell the path end. Starting on an endpoint also empties the line through the
     * partner endpoint, so the path is redrawn from this end. A lit group loses its neon and its
     * flag, and an empty cell that is not an endpoint returns false.
     */
    private boolean firstSpot(int x, int y) {
        boolean ret = false;

        GridInfo currentPosition = workingBoard[y][x];
        if ((currentPosition.group != -1) || (startingPointBoard[y][x] != null)) {
            lastValidGrid.set(x, y);
            selectedGroup = currentPosition.group;

            if (startingPointBoard[y][x] != null) {
                StartingPoint sp = startingPointBoard[y][x];
                selectedGroup = sp.group;
                currentPosition = workingBoard[sp.partner.location.y][sp.partner.location.x];
                // The partner cell is cut and then emptied, whether it was the head or the end of
                // the old path.
                breakLineFromPoint(currentPosition, false, false);
                currentPosition.prevSpot.set(-1, -1);
                currentPosition.group = -1;
            }

            currentPosition = workingBoard[y][x];
            breakLineFromPoint(currentPosition, false, false);

            workingBoard[y][x].group = selectedGroup;
            workingBoard[y][x].isEOL = true;

            if (isComplete[selectedGroup]) {
                disableNeonEffect(selectedGroup);
                isComplete[selectedGroup] = false;
            }

            updateLines();
            updateBGColors();

            ret = true;
        }

        return ret;
    }

    /**
     * Cuts a path at grid, emptying everything after it and making grid the path end. With
     * removePrev the cut starts at grid's predecessor, so grid itself is cleared too. A cell that
     * already ends its path is left alone unless removePrev applies. With revert, each cleared
     * cell is offered to revertGridAt so that another group's saved line can regrow.
     */
    private void breakLineFromPoint(GridInfo grid, boolean removePrev, boolean revert) {
        GridInfo currentPosition = grid;
        // Cut rest of line
        if (removePrev && currentPosition.prevSpot.x != -1) {
            currentPosition = workingBoard[currentPosition.prevSpot.y][currentPosition.prevSpot.x];
        } else if (currentPosition.isEOL) {
            return;
        }

        if (currentPosition.group != -1) {
            currentPosition.isEOL = true;

            currentPosition = workingBoard[currentPosition.nextSpot.y][currentPosition.nextSpot.x];
            // Clears cells along nextSpot links, stopping after the old end cell or at an empty
            // cell.
            while (currentPosition.group != -1) {
                boolean isEOL = currentPosition.isEOL;
                // The next cell is read first because revertGridAt may overwrite this cell,
                // including its nextSpot, with saved data.
                GridInfo nextPosition = workingBoard[currentPosition.nextSpot.y][currentPosition.nextSpot.x];

                currentPosition.group = -1;
                currentPosition.isEOL = false;
                currentPosition.prevSpot.set(-1, -1);
                if (revert) {
                    revertGridAt(currentPosition.position);
                }
                currentPosition = nextPosition;
                if (isEOL) break;
            }

        }
    }

    /**
     * Maps a touch in screen pixels to a cell: it scales the pointer to game units, centers it on
     * the view, then divides its offset from topLeft by spacing. The range test uses the unrounded
     * values, because a cast would turn -0.5 into 0 and accept a touch just off the edge. Returns
     * the shared tempPosition, or null when the touch is off the board.
     */
    private GridPosition convertTouchToGrid(InputEventPointer pointer) {
        GridPosition ret = tempPosition;
        float y = (topLeft.Y - (((pointer.down.Y * ObjectRegistry.contextParameters.viewHeightInGame/ObjectRegistry.contextParameters.viewHeight) - ObjectRegistry.contextParameters.halfViewHeightInGame))) / spacing;
        float x = (((pointer.down.X * ObjectRegistry.contextParameters.viewWidthInGame/ObjectRegistry.contextParameters.viewWidth) - ObjectRegistry.contextParameters.halfViewWidthInGame) - topLeft.X) / spacing;

        ret.set((int)x, (int)y);

        if ((x < 0) || (y < 0) || (x >= boardDim) || (y >= boardDim)) {
            ret = null;
        }

        return ret;
    }

    /**
     * Commits workingBoard when any cell's group differs from savedBoard. The oldest snapshot slot
     * is overwritten with the old saved state and moved to the front, then working is copied into
     * saved. A drag that changed no ownership adds no undo step, and after 12 commits undoCount
     * stays at 10.
     */
    private void saveBoard() {
        if (isDifferent(savedBoard, workingBoard)) {
            undoCount++;
            undoCount = (undoCount > history.size()) ? history.size() : undoCount;
            GridInfo[][] last = history.removeLast();
            copyBoard(savedBoard, last);
            history.addFirst(last);
            copyBoard(workingBoard, savedBoard);
        }
    }

    /**
     * Compares only group ownership within boardDim, so two boards with the same owners but
     * different links count as equal.
     */
    private boolean isDifferent(GridInfo[][] b1, GridInfo[][] b2) {
        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                if (b1[y][x].group != b2[y][x].group) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies in place only the boardDim by boardDim corner; cells outside it keep their old
     * contents.
     */
    private void copyBoard(GridInfo[][] from, GridInfo[][] to) {
        for (int y = 0; y < boardDim; y++) {
            for (int x = 0; x < boardDim; x++) {
                copyGrid(from[y][x], to[y][x]);
            }
        }
    }

    private void copyGrid(GridInfo from, GridInfo to) {
        to.group = from.group;
        to.isEOL = from.isEOL;
        to.position.set(from.position.x, from.position.y);
        to.nextSpot.set(from.nextSpot.x, from.nextSpot.y);
        to.prevSpot.set(from.prevSpot.x, from.prevSpot.y);
    }

    /**
     * Restores the newest snapshot into both workingBoard and savedBoard, then clears that slot
     * and moves it to the back. Completion, segments and tints are recomputed, but moves is not
     * reduced.
     */
    public void undo() {
        if (undoCount > 0) {
            undoCount--;
            GridInfo[][] first = history.removeFirst();
            copyBoard(first, workingBoard);
            copyBoard(first, savedBoard);
            clearBoard(first);
            history.add(first);
            updateLines();
            updateBGColors();
        }
    }

    /**
     * Counts the cells on the drawn path, from the endpoint that is not an end through the end
     * cell, and compares the count with the node count of the group's solution path. For example,
     * a path over 4 cells gives 1 plus 3 steps, which is 4, and matches a 4-node solution. A group
     * with no endpoints gives false.
     */
    public boolean lineCountsEqual(int group) {
        StartingPoint point = startingPoints[group][0];
        if (point != null) {
            GridInfo info = workingBoard[point.location.y][point.location.x];
            GridInfo info2 = workingBoard[point.partner.location.y][point.partner.location.x];

            // Starts at 1 to include the end cell, which the loop stops on without counting.
            int count = 1;
            if (info.isEOL) {
                info = info2;
            }

            // count the cells of the drawn line
            while (!info.isEOL && info.group == group) {
                count++;
                info = workingBoard[info.nextSpot.y][info.nextSpot.x];
            }

            int count2 = 0;
            for (FlowNode n = answers.get(group).node1; n != null; n = n.next) {
                count2++;
            }

            return (count == count2);
        }
        return false;
    }

    /**
     * Finds the first group that is not both complete and as long as its solution path. If the
     * database grants a hint, it clears that group and starts the animated draw from the
     * solution's first node, which update then advances. It returns true only when a hint starts;
     * with none left it opens a buy-hints dialog and disables touch.
     */
    public boolean hint() {
        if (disableTouch || isDoingHint) return false;
        int nextHint = -1;

        for (int i = 0; i < groupCount; i++) {
            if (!(isComplete[i] && lineCountsEqual(i))) {
                nextHint = i;
                break;
            }
        }

        if ((nextHint != -1)) {
            if (((Database) ObjectRegistry.gameDatabase).useHint()) {
                Global.numHints--;
                Global.gameScreen.setHint(Global.numHints);
                FlowPath path = answers.get(nextHint);
                hintNode = path.node1;
                selectedGroup = nextHint;
                // firstSpot reselects the group from the endpoint at the first node and clears the
                // group's current path.
                firstSpot((int) hintNode.position.X, (int) hintNode.position.Y);
                touchCircle.color.color[3] = 0;
                disableTouch = true;
                isDoingHint = true;

                hintCount++;

                return true;
            } else {
                // Picks one of two buy-hints messages from a global flag and a stored preference.
                if (Global.isFacebook && !PixelHelper.getPrefBoolean(MyFacebook.isInvitedOnFB)) {
                    Global.dialogScreen.setMessage(DialogScreen.BUY_HINTS_FB);
                } else {
                    Global.dialogScreen.setMessage(DialogScreen.BUY_HINTS);
                }
                Global.dialogScreen.activate();
                disableTouch = true;
            }
        }
        return false;
    }


    /**
     * Empties the endpoint lookup tables and clears showWinSparks, so the next addPoints calls
     * start from empty tables.
     */
    public void reset() {
        for (int y = 0; y < MAXSIZE; y++) {
            for (int x = 0; x < MAXSIZE; x++) {
                startingPointBoard[y][x] = null;
                startingPointLitBoard[y][x] = null;
            }
        }

        for (int i = 0; i < startingPoints.length; i++) {
            startingPoints[i][0] = null;
            startingPoints[i][1] = null;
        }

        showWinSparks = false;
    }

}
