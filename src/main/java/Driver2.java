import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * 	This program takes an image and encodes or decodes a message.
 *
 */
public class Driver2 {

	//Class Variables
	static Scanner keyboard = new Scanner(System.in);
	static Random random = new Random();

	public static void main(String[] args){
		//Starting menu:
		System.out.println("Make sure your image file is in the project's base folder.");
		System.out.print("Name of file (including extension): ");
		String fileName = keyboard.nextLine();
		//Loading image as BufferedImage:
		BufferedImage image = null;
		try{
			image = ImageIO.read(new File(fileName));
			if(image==null){//a file that no image reader knows
				throw new IOException(fileName);
			}
			System.out.println("File loaded.");
		}
		catch(IOException ex){
			System.out.println("File failed to load. Quitting.");
			System.exit(0);
		}
		//Main loop
		boolean done = false;
		do{
			System.out.println("Would you like to encode (e) or decode (d)?");
			// Input is case-insensitive, and surrounding spaces are removed. "T" ends the program
			// without encoding or decoding.
			String choice = keyboard.nextLine().toUpperCase().trim();
			if(choice.equals("E")){
				done = true;
				encode(image);
			}
			else if(choice.equals("D")){
				done = true;
				decode(image);
			}
			else if(choice.equals("T")){
				done = true;
			}
			else{
				System.out.println("Not an option. Please try again.");
			}
		}while(!done);
		//end of loop
	}

	/**
	 * Main encode method
	 * @param image
	 */
	public static void encode(Image image){
		//Creating variables for message and letter list
		String message = "";
		// Each pixel stores 3 bits (one per channel) and each character needs 8. A 100x50 image
		// gives 5000*3/8 = 1875, and the integer division already rounds down.
		int maxChars = image.getHeight(null)*image.getWidth(null)*3/8;
		System.out.println("Enter your secret text below. Must be shorter than "+maxChars+" characters.\nEnd your message with ` to save on decoding time.");
		String secret = keyboard.nextLine();
		// The message must be strictly shorter than maxChars.
		if(secret.length()>=maxChars){//check to make sure the message is short enough
			System.out.println("String too long. Quitting...");
			System.exit(0);
		}
		String bits = "";
		byte bytes[] = {};
		int start = (int)'a';
		String prefix = "0", suffix = "";
		int letterInd;
		//go into each of message's bytes, convert them to bits, and add them to the bit string
		for(int j = 0; j<secret.length(); j++){
			// Takes the character's code as one byte (ISO-8859-1, which getLetter reads back), e.g.
			// 'A' gives 65 and 'é' gives 233; a character that one byte can't hold becomes '?'.
			letterInd = Character.toString(secret.charAt(j)).getBytes(StandardCharsets.ISO_8859_1)[0] & 0xFF;
			String letterBits = Integer.toBinaryString(letterInd);
			// Left-pads to exactly 8 bits so the decoder can split on fixed boundaries, e.g. 65
			// gives "1000001", which is padded to "01000001".
			while(letterBits.length()<8){
				letterBits = prefix + letterBits;
			}
			bits += letterBits;
		}
		//Now, we create our encoded image
		//setting up editing
		int x = 0;
		int y = 0;
		int spareX = 0;
		int spareY = 0;
		int encodeChanges = 0;
		int pixelsEdited = 0;
		int editedRed = 0;
		int editedGreen = 0;
		int editedBlue = 0;
		//Loop through every bit
		for(int bitInd = 0; bitInd<bits.length(); bitInd+=3){
			// Pixels are filled row by row from (0,0), wrapping to the next row when x passes the
			// width.
			if(x>=image.getWidth(null)){
				y++;
				x-=image.getWidth(null);
			}
			pixelsEdited++;
			//Create our editing pixel and split it into its rgb values
			Color editPixel = new Color(((BufferedImage)image).getRGB(x,y));
			int red = editPixel.getRed();
			int green = editPixel.getGreen();
			int blue = editPixel.getBlue();
			//Declare the editedColor variables
			int editedGreyRed=0;
			int editedGreyGreen=0;
			int editedGreyBlue=0;
			//Encoding
			if(bitInd+1<bits.length()&&bitInd+2<bits.length()&&bitInd+3<=bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+1))),green);
				editedGreyBlue = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+2))),blue);
			}
			else if(bitInd+1<bits.length()&&bitInd+2==bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+1))),green);
				editedGreyBlue = blue;
			}
			else if(bitInd+1==bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = green;
				editedGreyBlue = blue;
			}
			else{
				int keptRed = red;
				int keptGreen = green;
				int keptBlue = blue;
			}
			//Save the edited pixel
			int editedPixel = new Color(editedGreyRed,editedGreyGreen,editedGreyBlue).getRGB();
			((BufferedImage)image).setRGB(x,y,editedPixel);
			//Increment loop variables
			x++;
		}
		//Finished the encoding, save the image in a new file
		System.out.println("Ready to save new image.");
		// Enter the name without an extension, because ".png" is appended when saving.
		System.out.print("Save image as: ");
		String saveName = keyboard.nextLine();
		saveImage(image,saveName);
		System.out.println("Image was saved as '"+saveName+".png'.");
	}	

	/**
	 * edits the colour value to be similar to its original value, but also stores the bit in the pixel
	 * @param bit
	 * @param color
	 * @return
	 */
	public static int editColor(int bit, int color){
		// Forces the parity of the component to match the bit while changing it by at most 1. An
		// odd 255 steps down to 254 so the value stays within 0 to 255; an even value is at most
		// 254, so stepping up never passes 255.
		if(bit==0){
			if(color % 2 != 0){
				if(color==255){
					color--;
				}
				else{
					color++;
				}
			}
		}
		else{
			if(!(color % 2 == 1)){
				color++;
			}
		}
		return color;
	}

	/**
	 * Main decode method
	 * @param image
	 */
	public static void decode(Image image){
		int x = 0;
		int y = 0;
		String actualMsg = "";
		String bitMsg = "";
		String letter = "";
		int spareX = 0;
		int spareY = 0;
		for(int y1 = 0; y1 < image.getHeight(null) ; y1++){
			y = y1;
			for(int x1 = 0; x1 < image.getWidth(null); x1++){
				//get the image's current color
				Color thisColor = new Color(((BufferedImage)image).getRGB(x1,y));
				int red = thisColor.getRed();
				int green = thisColor.getGreen();
				int blue = thisColor.getBlue();
				//check to see if each value is even or odd
				if(red % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
				if(green % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
				if(blue % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
			}
			for(int i1 = 0; i1 < bitMsg.length(); i1+=8){
				if(i1+8 <= bitMsg.length()){
					letter = getLetter(bitMsg.substring(i1,i1+8));
					// A backtick ends the message, as the encode prompt asks the user to add one.
					if(letter.equals("`")){
						y1 = image.getHeight(null)+1;
						break;
					}
					actualMsg = actualMsg + letter;
				}
			}
			bitMsg = bitMsg.substring(bitMsg.length()-bitMsg.length()%8);
		}
		System.out.println(actualMsg);
	}

	/**
	 * Reads a string of bits to undo the bit-binary conversion
	 * @param bits
	 * @return the letter that the bits represent
	 */
	public static String getLetter(String bits){
		// Parses 8 binary digits into a character code, e.g. "01000001" gives 65, which is 'A'.
		String symbol = Character.toString((char)Integer.parseInt(bits, 2));
		return symbol;
	}

	/**
	 * Gets the individual red, green, and blue values of a pixel
	 * @param image
	 * @param x
	 * @param y
	 * @return an array of the RGB values
	 */
	public static int[] getRGBValue(BufferedImage image, int x, int y){
		// Alpha is ignored; the returned array holds red, green and blue, each from 0 to 255.
		Color color = new Color(image.getRGB(x, y));
		int[] rgb = new int[3];
		rgb[0] = color.getRed();
		rgb[1] = color.getGreen();
		rgb[2] = color.getBlue();

		return rgb;
	}

	/**
	 * Saves the image to your computer
	 * @param image
	 * @param name
	 */
	public static void saveImage(Image image, String name){
		try{
			// PNG is lossless, so the low bits carrying the message survive; a lossy format would
			// alter the parities.
			File outputFile = new File(name+".png");
			ImageIO.write((RenderedImage)image, "png", outputFile);
		}
		catch(IOException e){
			System.out.println("Image failed to save. Quitting.");
			System.exit(0);
		}
	}



	/**
	 * Encode - for UI interface
	 * @param image
	 */
	public Image encode(Image image, String secret){
		//Creating variables for message and letter list
		String message = "";
		// Works the same way as the console encode but takes the message as a parameter instead of
		// prompting. It returns the same image object, modified in place.
		int maxChars = image.getHeight(null)*image.getWidth(null)*3/8;
		if(secret.length()>=maxChars){//check to make sure the message is short enough
			System.out.println("String too long. Quitting...");
			System.exit(0);
		}
		String bits = "";
		byte bytes[] = {};
		int start = (int)'a';
		String prefix = "0", suffix = "";
		int letterInd;
		//go into each of message's bytes, convert them to bits, and add them to the bit string
		for(int j = 0; j<secret.length(); j++){
			letterInd = Character.toString(secret.charAt(j)).getBytes(StandardCharsets.ISO_8859_1)[0] & 0xFF;
			String letterBits = Integer.toBinaryString(letterInd);
			while(letterBits.length()<8){
				letterBits = prefix + letterBits;
			}
			bits += letterBits;
		}
		//Now, we create our encoded image
		//setting up editing
		int x = 0;
		int y = 0;
		int spareX = 0;
		int spareY = 0;
		int encodeChanges = 0;
		int pixelsEdited = 0;
		int editedRed = 0;
		int editedGreen = 0;
		int editedBlue = 0;
		//Loop through every bit
		for(int bitInd = 0; bitInd<bits.length(); bitInd+=3){
			if(x>=image.getWidth(null)){
				y++;
				x-=image.getWidth(null);
			}
			pixelsEdited++;
			//Create our editing pixel and split it into its rgb values
			Color editPixel = new Color(((BufferedImage)image).getRGB(x,y));
			int red = editPixel.getRed();
			int green = editPixel.getGreen();
			int blue = editPixel.getBlue();
			//Declare the editedColor variables
			int editedGreyRed=0;
			int editedGreyGreen=0;
			int editedGreyBlue=0;
			//Encoding
			if(bitInd+1<bits.length()&&bitInd+2<bits.length()&&bitInd+3<=bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+1))),green);
				editedGreyBlue = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+2))),blue);
			}
			else if(bitInd+1<bits.length()&&bitInd+2==bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd+1))),green);
				editedGreyBlue = blue;
			}
			else if(bitInd+1==bits.length()){
				editedGreyRed = editColor(Integer.parseInt(Character.toString(bits.charAt(bitInd))),red);
				editedGreyGreen = green;
				editedGreyBlue = blue;
			}
			else{
				int keptRed = red;
				int keptGreen = green;
				int keptBlue = blue;
			}
			//Save the edited pixel
			int editedPixel = new Color(editedGreyRed,editedGreyGreen,editedGreyBlue).getRGB();
			((BufferedImage)image).setRGB(x,y,editedPixel);
			//Increment loop variables
			x++;
		}
		//Finished the encoding, return the image
		return image;
	}


	/**
	 * Decode - for UI
	 * @param image
	 */
	public static String decodeUI(Image image){
		// Works the same way as decode but returns the message instead of printing it.
		int x = 0;
		int y = 0;
		String actualMsg = "";
		String bitMsg = "";
		String letter = "";
		int spareX = 0;
		int spareY = 0;
		for(int y1 = 0; y1 < image.getHeight(null) ; y1++){
			y = y1;
			for(int x1 = 0; x1 < image.getWidth(null); x1++){
				//get the image's current color
				Color thisColor = new Color(((BufferedImage)image).getRGB(x1,y));
				int red = thisColor.getRed();
				int green = thisColor.getGreen();
				int blue = thisColor.getBlue();
				//check to see if each value is even or odd
				if(red % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
				if(green % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
				if(blue % 2 == 0){
					bitMsg = bitMsg + "0";
				}else{
					bitMsg = bitMsg + "1";
				}
			}
			for(int i1 = 0; i1 < bitMsg.length(); i1+=8){
				if(i1+8 <= bitMsg.length()){
					letter = getLetter(bitMsg.substring(i1,i1+8));
					if(letter.equals("`")){
						y1 = image.getHeight(null)+1;
						break;
					}
					actualMsg = actualMsg + letter;
				}
			}
			bitMsg = bitMsg.substring(bitMsg.length()-bitMsg.length()%8);
		}
		return actualMsg;
	}

}
