/*
 * Loads images from resource paths on first request and caches them in one array per category
 * (logo, menu or game), so later requests get the same Image. getImage returns the cached image,
 * loading it first if the slot is empty. It returns null for an unknown category or when loading
 * fails. releaseCategory empties one whole category cache and releaseImage empties slot 0 of one;
 * both then request garbage collection, and a later getImage loads from the path again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// --- Central image resource manager ---

public final class Resources {

    private Resources() {
    }

    public static Image getImage(int idx, int category) {
        try {
            switch (category) {
                case CATEGORY_LOGO:
                    // A null slot means the image is not loaded yet or was released; a failed load
                    // leaves the slot null, so the next call tries again.
                    if (logoImages[idx] == null)
                        logoImages[idx] = Image.createImage(logoPaths[idx]);
                    return logoImages[idx];

                case CATEGORY_MENU:
                    if (menuImages[idx] == null)
                        menuImages[idx] = Image.createImage(menuPaths[idx]);
                    return menuImages[idx];

                case CATEGORY_GAME:
                    if (gameImages[idx] == null)
                        gameImages[idx] = Image.createImage(gamePaths[idx]);
                    return gameImages[idx];

                default:
                    return null;
            }
        } catch (Exception e) {
            GameCanvas.logError("Image Not created >>>>>>>>>>>>>>>> resCat " + category, null);
            GameCanvas.logError("Image Not created >>>>>>>>>>>>>>>> resID " + idx, e);
            return null;
        }
    }

    /**
     * Only slot 0 of the chosen category is cleared; the first argument is not read.
     */
    public static void releaseImage(int unused, int category) {
        switch (category) {
            case CATEGORY_LOGO:
                logoImages[0] = null;
                break;
            case CATEGORY_MENU:
                menuImages[0] = null;
                break;
            case CATEGORY_GAME:
                gameImages[0] = null;
                break;
        }
        System.gc();
    }

    public static void releaseCategory(int category) {
        switch (category) {
            case CATEGORY_LOGO:
                for (int i = 0; i < logoImages.length; i++)
                    logoImages[i] = null;
                break;
            case CATEGORY_MENU:
                for (int i = 0; i < menuImages.length; i++)
                    menuImages[i] = null;
                break;
            case CATEGORY_GAME:
                for (int i = 0; i < gameImages.length; i++)
                    gameImages[i] = null;
                break;
        }
        System.gc();
    }

    public static final int CATEGORY_LOGO = 0;
    public static final int CATEGORY_MENU = 1;
    public static final int CATEGORY_GAME = 2;

    /**
     * The path array is assigned inside this initializer so the cache can be sized from it.
     * logoPaths is declared later with no initializer, so that assignment survives; giving the
     * declaration an initializer would overwrite it during class setup.
     */
    private static Image[] logoImages = new Image[(logoPaths =
        new String[] {"/framework/company_logo.png"}).length];
    private static String[] logoPaths;

    /**
     * Same pattern as the logo arrays, with fourteen paths. A menu id is simply its position in
     * this list, so index 1 is up_arrow and index 2 is down_arrow.
     */
    private static Image[] menuImages = new Image[
        (menuPaths = new String[] {
            "/menu/title_splash.png",
            "/menu/up_arrow.png",
            "/menu/down_arrow.png",
            "/menu/other_bg.png",
            "/menu/Main-menu.png",
            "/menu/back.png",
            "/menu/pause.png",
            "/menu/yes.png",
            "/menu/no.png",
            "/menu/statistics_screen.PNG",
            "/menu/eyes_sprite.png",
            "/menu/stat_sprite_great.png",
            "/menu/stat_sprite_awesome.png",
            "/menu/cat_sprite_uncool.png"
        }).length];
    private static String[] menuPaths;

    /**
     * This must stay above the id fields. Each id takes the next index, 0..12, matching gamePaths
     * order: idHammer is hammer_sprite, and idHammerOne and idHammerTwo are hammer_one and
     * hammer_two. Reordering the paths changes what each id loads.
     */
    private static int idCounter = 0;

    /**
     * These are set in textual order during class initialization and are not compile-time
     * constants, so they cannot serve as switch case labels.
     */
    public static final int idBackground = idCounter++;
    public static final int idCat = idCounter++;
    public static final int idMouseFirst = idCounter++;
    public static final int idMouseSecond = idCounter++;
    public static final int idMouseThird = idCounter++;
    public static final int idHammer = idCounter++;
    public static final int idButterfly = idCounter++;
    public static final int idHealthyMouseFirst = idCounter++;
    public static final int idHealthyMouseSecond = idCounter++;
    public static final int idHealthyMouseThird = idCounter++;
    public static final int idLivesHammer = idCounter++;
    public static final int idHammerOne = idCounter++;
    public static final int idHammerTwo = idCounter++;

    private static Image[] gameImages;
    private static String[] gamePaths;

    static {
        // There are thirteen paths, one per id constant.
        gameImages = new Image[
            (gamePaths = new String[] {
                "/game/game_play_Bg.png",
                "/game/cat_sprite.png",
                "/game/mouse_sprite_cell_first.png",
                "/game/mouse_sprite_cell_second.png",
                "/game/mouse_sprite_cell_third.png",
                "/game/hammer_sprite.png",
                "/game/butterfly_sprite.png",
                "/game/healthy_mouse_first_row_sprite.png",
                "/game/healthy_mouse_second_row_sprite.png",
                "/game/healthy_mouse_third_row_sprite.png",
                "/game/lives_hammer.png",
                "/game/hammer_one_sprite.png",
                "/game/hammer_two_sprite.png"
            }).length];
    }
}
