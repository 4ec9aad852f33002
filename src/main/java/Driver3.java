/*
 * Runs a JavaFX window for hiding text in an image and reading it back: the user opens a picture,
 * encodes a typed message into it or decodes one from it, and saves the result. Opening loads both
 * a 300×300 preview and a full-size copy. The Encode and Decode buttons hand the full-size copy to
 * a Driver2 instance as an AWT image, and encode shows the returned image in the right-hand box.
 * One shared Stage serves as both the message-entry and the message-display dialog, with its scene
 * rebuilt on each use. The alreadySaved flag is cleared by opening and encoding and set by a
 * successful save, and it decides whether exit asks to save first.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.imageio.ImageIO;

public class Driver3 extends Application {

    final FileChooser fileChooser = new FileChooser();
    /**
     * Does the actual hiding and extraction; this class only calls its encode and decodeUI methods
     * and shows their results.
     */
    Driver2 steg = new Driver2();
    VBox allRows = new VBox(20.0);
    HBox boxes = new HBox(25.0);
    Image backgroundImageStorage;
    
    /**
     * True only after the current result has been written to disk; exit reads it to decide whether
     * to offer a save.
     */
    boolean alreadySaved = false;
    
    /**
     * The opened image scaled to 300×300. It stays null until a file is opened, and input uses
     * that null to refuse encoding before any image exists.
     */
    Image displayImage1 = null;
    Image ogImage1;
    /**
     * Full-resolution image that Encode and Decode read. openImage points it at ogImage1, so the
     * message goes into the original pixels rather than the downscaled preview.
     */
    Image workingImage1;
    ImageView image1View = new ImageView();
    String image1URL = "";
    String image1name = "";
    
    /**
     * Shown result of the last encode, the same object as workingImage2 at that point. Being
     * non-null is what makes exit prompt about saving, so a decode alone never triggers the
     * prompt.
     */
    Image displayImage2 = null;
    Image ogImage2;
    /**
     * The image that Save writes. encode sets it to the encoded result, and decode sets it to a
     * copy of the carrier image.
     */
    Image workingImage2;
    ImageView image2View = new ImageView();
    String image2URL = "";
    String image2name = "";
    
    HBox imageBox1 = new HBox();
    HBox imageBox2 = new HBox();
    
    Label label1 = new Label("");
    Label label2 = new Label("");
    
    HBox imageLabels = new HBox(375.0);
    /**
     * Holds the two filename labels in its two columns. label1 and label2 are replaced by new
     * Label objects rather than updated, so each change clears the grid and adds the current
     * labels back.
     */
    GridPane grid = new GridPane();
        
    /**
     * One window reused for both the message prompt and the decoded message; input and output each
     * give it a new scene before showing it.
     */
    Stage messageDialog = new Stage();
    /**
     * Kept as fields, so the same text boxes carry over between dialogs; encode and decode clear
     * them first.
     */
    TextField enteredText = new TextField();
    TextField revealedText = new TextField();
    
    /**
     * Reused to report a failed save.
     */
    Alert alert = new Alert(AlertType.INFORMATION);
    Alert exitAlert = new Alert(AlertType.CONFIRMATION);
    Alert fileSource = new Alert(AlertType.CONFIRMATION);
    
    Stage enterRemoteURL = new Stage();
    
    @Override
    public void start(final Stage primaryStage) { 
        allRows.setStyle("-fx-border-style: solid;" + 
                   "-fx-border-color: transparent;" + 
                   "-fx-border-width: 10;"
                   + "-fx-border-opacity:0");
        Group root = new Group();
        primaryStage.setTitle("steganography");
        exitAlert.initStyle(StageStyle.UTILITY);
        final Scene scene = new Scene(root, 750, 520);
       
        //Create MenuBar
        MenuBar menuBar = new MenuBar();

        //Create menus 
        Menu openMenuItem = new Menu("Open Image");
        Menu saveMenuItem = new Menu("Save Image");
        Menu exitMenuItem = new Menu("Exit");
        
        //Create menu items
        MenuItem fileSelector = new MenuItem("Open Image");
        fileSelector.setOnAction(e -> replaceImageBox(1));
        
        MenuItem save = new MenuItem("Save Image");
        save.setOnAction(e -> saveImage(workingImage2));
        
        MenuItem exitExit = new MenuItem("Exit");
        exitExit.setOnAction(e -> exit());
        
        //Add menu items to menus
        openMenuItem.getItems().add(fileSelector);
        saveMenuItem.getItems().add(save);        
        exitMenuItem.getItems().add(exitExit);
        
        //Add menus to menu bar
        menuBar.getMenus().addAll(openMenuItem, saveMenuItem, exitMenuItem);

        //bind to take available space
        menuBar.prefWidthProperty().bind(primaryStage.widthProperty());

        // Each menu holds one item, and this fires it as soon as the menu opens, so clicking the
        // menu title itself performs the action without choosing from a drop-down.
        openMenuItem.showingProperty().addListener((value, oldValue, newValue) ->
        {
            if (newValue) {
                openMenuItem.getItems().get(0).fire();
            }
        });
        
        saveMenuItem.showingProperty().addListener((value, oldValue, newValue) ->
        {
            if (newValue) {
                saveMenuItem.getItems().get(0).fire();
            }
        });
        
        exitMenuItem.showingProperty().addListener((value, oldValue, newValue) ->
        {
            if (newValue) {
                exitMenuItem.getItems().get(0).fire();
            }
        });

       
        //Create VBox
        VBox vbox = new VBox(5.0);

        HBox menu = new HBox();
        menu.getChildren().add(menuBar);
        vbox.getChildren().add(menu);
        
       //Create second HBox for 1st horizontal row
        HBox buttons = new HBox(25.0);
        
        //Add Encode to the HBox
        final Button encodeButton = new Button();
        encodeButton.setText("Encode");
        // Passes null when no image is open. input then does nothing, because displayImage1 is set
        // in the same step as workingImage1 and is also still null.
        encodeButton.setOnAction(e -> input(workingImage1 == null ? null : SwingFXUtils.fromFXImage(workingImage1, null)));
        buttons.getChildren().add(encodeButton);
        
        final Button decodeButton = new Button();
        decodeButton.setText("Decode");
        // Runs only once an image is open. The FX image is converted to a BufferedImage, which the
        // decoder accepts as a java.awt.Image.
        decodeButton.setOnAction(e -> { if (workingImage1 != null) decode(SwingFXUtils.fromFXImage(workingImage1, null)); });
        buttons.getChildren().add(decodeButton);
        // Two 325-pixel columns place label1 and label2 side by side.
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.add(label1, 0, 0);
        grid.add(label2, 1, 0);
        
        allRows.getChildren().add(buttons);
        allRows.getChildren().add(grid);
        
        ImageView image1View = new ImageView();
        image1View.setImage(null);
        ImageView image2View = new ImageView();
        image2View.setImage(null);
        
        imageBox1.getChildren().add(image1View);
        boxes.getChildren().add(imageBox1);
        imageBox2.getChildren().add(image2View);
        boxes.getChildren().add(imageBox2);
        allRows.getChildren().add(boxes);
        vbox.getChildren().add(allRows);
        
        root.getChildren().add(vbox);
        
        primaryStage.setScene(scene);
        primaryStage.sizeToScene();
        primaryStage.show();
    }
    
    /**
     * openImage runs before the box is cleared, so its file dialog comes first. The view is then
     * put back, because openImage empties imageBox1 when a file is chosen. Box numbers other than
     * 1 and 2 do nothing.
     */
    public void replaceImageBox(int boxNum) {
        if (boxNum == 1) {
            image1View.setImage(openImage(1)); 
            imageBox1.getChildren().clear();
            imageBox1.getChildren().add(image1View);
        } else if (boxNum == 2) {
            image2View.setImage(openImage(2)); 
            imageBox2.getChildren().clear();
            imageBox2.getChildren().add(image2View);
        }
    } 
    
    
    public void openFilters(FileChooser myFileChooser) {       //adds the extension filters offered when opening
        myFileChooser.getExtensionFilters().addAll(new ExtensionFilter("All Images", "*.png", "*.jpg", "*.gif")  
        , new ExtensionFilter("PNG", "*.png"),
        new ExtensionFilter("JPEG", "*.jpg"),
        new ExtensionFilter("GIF", "*.gif"));                      
    }
    
    public void saveFilters(FileChooser myFileChooser) {       //adds the extension filters offered when saving
        myFileChooser.getExtensionFilters().addAll(   new ExtensionFilter("PNG", "*.png"), 
                                            new ExtensionFilter("JPEG", "*.jpg"), 
                                            new ExtensionFilter("GIF", "*.gif"));
    }
    
    public Image openImage(int imageNumber) {

        // Defaults to the image already shown in box 1 (the placeholder before any is opened), so
        // a cancelled dialog keeps the preview; any imageNumber other than 1 returns the
        // placeholder. saveImage checks for the placeholder's reference to tell that there is
        // nothing to save.
        Image img = (imageNumber == 1) ? displayImage1 : this.backgroundImageStorage; 
        
        // A fresh chooser on each call means openFilters adds its four filters to an empty list,
        // so they don't pile up across opens.
        final FileChooser fileChooser = new FileChooser();
        openFilters(fileChooser);

        File file = fileChooser.showOpenDialog(null);
        if (file != null) {
            try {
                String enteredURL = file.toURI().toURL().toString();
                if (imageNumber == 1) {
                    // Both boxes are emptied so that a result from an earlier image no longer
                    // shows next to the new one; label2 is reset for the same reason.
                    imageBox1.getChildren().clear();
                    imageBox2.getChildren().clear();

                    label2 = new Label("");

                    // The preview is forced to exactly 300×300, ignoring aspect ratio and without
                    // smoothing. For example, an 800×600 photo is shown squashed to 300×300, while
                    // ogImage1 keeps all 800×600 pixels for encoding.
                    displayImage1 = new Image(enteredURL, 300, 300, false, false);
                    ogImage1 = new Image(enteredURL);
                    image1name = file.toString();
                    // Keeps only the last path element, so pics/cat.png becomes cat.png.
                    image1name = Paths.get(image1name).getFileName().toString();
                    label1 = new Label("Original: " + image1name);
                    
                    image1URL = enteredURL;
                    workingImage1 = ogImage1;
                    img = displayImage1;
                    // A new original means any earlier result no longer counts as saved.
                    alreadySaved = false;
                }
            } catch (IOException ex) {
                Logger.getLogger(Driver3.class.getName()).log(Level.SEVERE, null, ex);
            }
        } 
        
        // The grid is rebuilt whether or not a file was chosen, so the labels reappear after a
        // cancelled dialog as well.
        grid.getChildren().clear();
        
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.add(label1, 0, 0);
        grid.add(label2, 1, 0);
        
        return img;
    }

    
    /**
     * Returns false only when writing the chosen file failed; the user is told why.
     */
    public boolean saveImage(Image img) {
        if ((img != backgroundImageStorage)) {
            FileChooser saveFile = new FileChooser();
            saveFilters(saveFile);

            saveFile.setTitle("Save Image");
            File savedFile = saveFile.showSaveDialog(null);
            // A cancelled save dialog skips the write and still ends in a true return.
            if (savedFile != null) {
                try {
                    // Writes PNG data whatever filter or extension was chosen, so a file named
                    // result.jpg still holds PNG bytes. PNG is lossless, so the written pixels
                    // match the in-memory ones.
                    ImageIO.write(SwingFXUtils.fromFXImage(img, null), "png", savedFile);
                    image2name = savedFile.toString();
                    image2name = Paths.get(image2name).getFileName().toString();
                    label2 = new Label("Result: " + image2name);
                    
                    grid.getChildren().clear();
        
                    grid.getColumnConstraints().add(new ColumnConstraints(325));
                    grid.getColumnConstraints().add(new ColumnConstraints(325));
                    grid.add(label1, 0, 0);
                    grid.add(label2, 1, 0);
                    // Set only after the write succeeds, so exit keeps prompting after a failed
                    // save.
                    alreadySaved = true;
                } catch (IOException ex) {
                    Logger.getLogger(Driver3.class.getName()).log(Level.SEVERE, null, ex);
                    alert.setHeaderText("The image could not be saved.");
                    alert.setContentText(savedFile + "\n" + ex.getMessage());
                    alert.showAndWait();
                    return false;
                }
            }
        }
        return true;
    }
     public void encode(String text, java.awt.Image image) {   // shows the encoded image as the result
        // Clearing the field and closing the prompt first means the next Encode starts with an
        // empty box.
        enteredText.clear();
        messageDialog.close();
        
        // The encoder's result is an AWT image. Redrawing it into an ARGB BufferedImage gives
        // SwingFXUtils the type it converts into a JavaFX image.
        workingImage2 = SwingFXUtils.toFXImage(toBufferedImage(steg.encode(image, text)), null);
        displayImage2 = workingImage2;
        image2View.setImage(displayImage2);
        // The result is stretched into the same 300×300 area as the preview, while workingImage2
        // keeps full resolution for saving.
        image2View.setFitHeight(300);
        image2View.setFitWidth(300);
        
        imageBox2.getChildren().clear();
        imageBox2.getChildren().add(image2View);
        
        label2 = new Label("Result: ");
        grid.getChildren().clear();
                    
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.getColumnConstraints().add(new ColumnConstraints(325));
        grid.add(label1, 0, 0);
        grid.add(label2, 1, 0);
        
        // A new result is unsaved, so exit will ask before quitting.
        alreadySaved = false;
    }
     
    public void decode(java.awt.Image image){
        revealedText.clear();
        messageDialog.close();
        // Storing the carrier as workingImage2 lets Save write it out. displayImage2 is left
        // untouched, so the right-hand box and the exit prompt stay as they were.
        workingImage2 = SwingFXUtils.toFXImage(toBufferedImage(image), null);
        output(steg.decodeUI(image));
    }
     
    /**
     * The OK handler captures image, so the message is encoded into the image as it was when
     * Encode was pressed.
     */
    public void input(BufferedImage image) {
        if (!(displayImage1 == null)) {
            VBox vbox2 = new VBox(10.0);
            // The backtick appears only in the prompt; the text is passed to encode exactly as
            // typed.
            Label label = new Label("Type message. End with `");
            GridPane grid = new GridPane();
            grid.getColumnConstraints().add(new ColumnConstraints(150));
            grid.getColumnConstraints().add(new ColumnConstraints(150));
            grid.getColumnConstraints().add(new ColumnConstraints(75));
            grid.getColumnConstraints().add(new ColumnConstraints(100));
            
            Button cancel = new Button("Cancel");
            cancel.setOnAction(event -> messageDialog.close());
            
            Button confirm = new Button("OK");
            confirm.setOnAction(event -> encode(enteredText.getText(), image));
            
            grid.add(cancel, 2, 0);
            grid.add(confirm, 3, 0);
            
            vbox2.getChildren().addAll(label, enteredText, grid);
            
            Scene scene = new Scene(vbox2, 450, 100);
            messageDialog.setScene(scene);
            messageDialog.setTitle("Encode Options");
            messageDialog.show();
        }
    }
    
    public void output(String str) {
            VBox vbox2 = new VBox(10.0);
            Label label = new Label("Decoded Message");
            GridPane grid = new GridPane();
            grid.getColumnConstraints().add(new ColumnConstraints(150));
            grid.getColumnConstraints().add(new ColumnConstraints(150));
            grid.getColumnConstraints().add(new ColumnConstraints(75));
            grid.getColumnConstraints().add(new ColumnConstraints(100));
            
            Button cancel = new Button("Close");
            cancel.setOnAction(event -> messageDialog.close());
            
            grid.add(cancel, 2, 0);
            
            // The decoded text goes into a text field rather than a label, so it can be selected
            // and copied.
            revealedText.setText(str);
            
            vbox2.getChildren().addAll(label, revealedText, grid);
            
            Scene scene = new Scene(vbox2, 450, 100);
            messageDialog.setScene(scene);
            messageDialog.setTitle("Encode Options");
            messageDialog.show();
    }
    
    public void exit() {
        // Prompts only when an encoded result exists and hasn't been saved since; otherwise it
        // quits at once.
        if (!(displayImage2 == null) && (alreadySaved == false)) {
            exitAlert.setTitle("Save Before Exiting?");
            exitAlert.setHeaderText("Would you like to save your image before exiting?");

            ButtonType buttonYes = new ButtonType("Yes, save");
            ButtonType buttonNo = new ButtonType("No, exit");
            // With CANCEL_CLOSE data, closing the alert window by its title bar counts as this
            // button.
            ButtonType buttonCancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

            exitAlert.getButtonTypes().setAll(buttonYes, buttonNo, buttonCancel);

            Optional<ButtonType> result = exitAlert.showAndWait();
            // The app exits after the save dialog even if no file was chosen there, but stays open
            // when writing the file failed.
            if (result.get() == buttonYes){
                // The app stays open only when saveImage reports a failed write.
                if (saveImage(workingImage2)) {
                    System.exit(0);
                }
            } else if (result.get() == buttonNo) {
                System.exit(0);  
            } else if (result.get() == buttonCancel) {
                exitAlert.close();
            }
        } else {
            System.exit(0);
        }
    }
    
    /**
     * Width and height come from the AWT image's own size, and TYPE_INT_ARGB keeps any
     * transparency. Drawing at 0,0 copies every pixel one-to-one into a new image, so later
     * changes to the result don't touch img.
     */
    public static BufferedImage toBufferedImage(java.awt.Image img) {
        BufferedImage bimage = new BufferedImage(img.getWidth(null),
                img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = bimage.createGraphics();

        g2d.drawImage(img, 0, 0, null);//put the image on the new buffered image
        g2d.dispose();

        return bimage;
    }
    
    /**
     * Hands control to JavaFX, which creates this class and calls start on its application thread.
     */
    public static void main(String[] args) {
        launch(args);
    }

}
