package unnamed;



public class SceneLoader {
    private static SceneLoader instance;

    public static SceneLoader getInstance() {
        if (instance == null) {
            instance = new SceneLoader();
        }
        return instance;
    }

    public void load(int sceneId, int arg) {
    }
}
