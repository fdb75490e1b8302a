/*
 * Shared layout constants and default tables for a 320x240 game area: screen sizes, rectangles for
 * screen regions, and preset rank names, scores, levels and bonus values that implementing classes
 * such as GameCanvas read directly.
 */
package unnamed;

public interface GameConstants {

	// ################################################### //
	//                    Display Screen                   //
	// ################################################### //

	// Size of the game area.
	public static final int SCREEN_WIDTH = 320;
	public static final int SCREEN_HEIGHT = 240;
    public static final int MAIN_WIDTH = SCREEN_WIDTH;
	public static final int SCREEN_CENTER = SCREEN_WIDTH/2;

	/**
	 * Interface fields are implicitly static and final, so each Rect here is one shared instance
	 * whose fields can still be changed.
	 */
	Rect titleArea = new Rect(4, 52, SCREEN_WIDTH, 100); 
	Rect menuArea = new Rect(0, 50, SCREEN_WIDTH, 180);
	Rect helpArea = new Rect(0, 35, SCREEN_WIDTH, 210);
	
	Rect scoreArea = new Rect(0, 50, SCREEN_WIDTH, 155);
	Rect nameArea = new Rect(5, 40, SCREEN_WIDTH, 138);
	Rect smallArea = createSmallArea();
	Rect footerArea = new Rect(0, 50, SCREEN_WIDTH, 145);

	String[] rankNames = {"MARCO", "PETRA", "OLGA", "HUGO", "NADIA"};
	int[] rankScores = {10250, 8400, 6550, 3000, 1500};
	int[] rankLevels = {3000, 2000, 2000, 1000};
	int[] bonusPoints = {1000, 1000, 1000, 1000};
	int[] bonusTimes = {3000, 3000, 3000, 3000};

	static Rect createSmallArea() {
		return new Rect(0, 100, 314, 40);
	}
}
