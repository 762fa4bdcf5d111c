package unnamed;



public class ProfileScreen extends BaseScreen {
    public ProfileScreen() {
    }
}
