/*
 * Writes the given items as one HTML table to a temporary file and opens it with the desktop's
 * default application. `setItems` copies and sorts the items, and `setFileName` sets part of the
 * temporary file's name. `print()` then asks for confirmation, writes the page through
 * `print(PrintStream)`, and opens the file on a separate thread. `print(PrintStream)` prints a
 * category row only when the category changes, so it relies on the sort done in `setItems`.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_contact;
import com.dalletra.secretsafefull.common.PlainData_diary;
import com.dalletra.secretsafefull.common.PlainData_image;
import com.dalletra.secretsafefull.common.PlainData_link;
import com.dalletra.secretsafefull.common.PlainData_note;
import com.dalletra.secretsafefull.common.PlainData_pin;
import com.dalletra.secretsafefull.common.PlainData_up;
import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.Main;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.print.PrinterJob;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.web.WebView;
import javafx.stage.Screen;

public class PrintProvider {

	private static final String TAG = "PrintProvider";
	private final ResourceBundle resourceBundle;
	/**
	 * Order: items without a category first, then by category ignoring case, then by title
	 * ignoring case. Example: categories null, "Mail", "bank", "Bank" sort as null, "Bank",
	 * "bank", "Mail". "Bank" and "bank" tie when case is ignored, and `compareTo` puts uppercase
	 * first.
	 */
	private final Comparator<SecretItem> secretItemComparator;
	private String fileName;
	private List<SecretItem> items;

	public PrintProvider(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
		this.secretItemComparator = (o1, o2) -> {
			if (o1.categories != null && o2.categories != null) {
				if (o1.categories.equals(o2.categories)) {
					return o1.title.compareToIgnoreCase(o2.title);
				} else {
					// Categories that differ only in case are still kept apart.
					int byCategory = o1.categories.compareToIgnoreCase(o2.categories);
					return byCategory != 0 ? byCategory : o1.categories.compareTo(o2.categories);
				}
			} else if (o1.categories != null) {
				// Only `o1` has a category, so it sorts after `o2`.
				return 1;
			} else if (o2.categories != null) {
				return -1;
			} else {
				return o1.title.compareToIgnoreCase(o2.title);
			}
		};
        this.items = new ArrayList<>();
        this.fileName = "";
    }

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The collection is copied into a new list and sorted once here, so `print(PrintStream)` can
	 * walk it in order.
	 */
	public void setItems(Collection<SecretItem> items) {
		this.items = new ArrayList<>();
		this.items.addAll(items);
		this.items.sort(this.secretItemComparator);
	}

	public boolean print() {

		// With no items, neither the dialog nor the file is produced.
		if (this.items.isEmpty()) {
			return false;
		}

		String tempDir = System.getProperty("java.io.tmpdir");
		// For example, file name "x" gives `print-x.html` in the system temp directory.
		File tempFile = new File(tempDir + File.separator + "print-" + this.fileName + ".html");
		// The page holds secret data in plain text, so it is removed when the JVM exits.
		tempFile.deleteOnExit();

		// If the user declines, any existing file of that name is deleted.
		if (!confirmPrint(tempFile)) {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			return false;
		}
		// Autoflush is off. Closing the stream at the end of the try block flushes the page before
		// it is opened.
		try (PrintStream out = new PrintStream(new FileOutputStream(tempFile), false, PrintUtil.CHARSET)) {
			ProductionLog.i(TAG, "File opened: " + tempFile);
			this.print(out);
			// PrintStream keeps write errors to itself; a failed write must not be opened as the page.
			if (out.checkError()) {
				throw new IOException("Cannot write " + tempFile);
			}
		} catch (IOException exception) {
			ProductionLog.e(TAG, "Error in printing", exception);
			Alert alert = new Alert(Alert.AlertType.WARNING);
			alert.setHeaderText(resourceBundle.getString("file.print.error.header"));
			alert.setContentText(exception.toString());
			alert.show();
			return false;
		}

		// Failing to open the file only shows a warning. The file was written, so true is still
		// returned. Desktop.open waits for the GTK loop, which on Linux runs on the JavaFX thread,
		// so it is called from a thread of its own.
		new Thread(() -> {
			try {
				Desktop.getDesktop().open(tempFile);
			} catch (Exception exception2) {
				exception2.printStackTrace();
				Platform.runLater(() -> {
					Alert alert = new Alert(Alert.AlertType.WARNING);
					alert.setHeaderText(resourceBundle.getString("file.print.error.header"));
					alert.setContentText(resourceBundle.getString("file.print.error.nobrowser") + exception2.getLocalizedMessage());
					alert.show();
				});
			}
		}).start();
		return true;
	}

	private void printFile(File file) {
		PrinterJob job = PrinterJob.createPrinterJob();
		if (job == null) {
			ProductionLog.w(TAG, "No printer available");
		} else {
			job.getJobSettings().setJobName("SecretSafePrint");
			if (job.showPrintDialog(Main.get().window)) {
				WebView webView = new WebView();
				webView.getEngine().getLoadWorker().runningProperty().addListener((observable, oldValue, newValue) -> {
					if (oldValue && !newValue) {
						// loading has finished: running switched from on to off
						new Thread(() -> {
							boolean success = job.printPage(webView);
							if (success) {
								job.endJob();
							} else {
								job.cancelJob();
							}
						}).start();
					}
				});
				webView.getEngine().load(file.toURI().toString());
			}
		}
	}

	/**
	 * Returns true only when YES is chosen. Closing the dialog gives an empty result and returns
	 * false. The width is capped at 60% of the primary screen so a long path wraps.
	 */
	public boolean confirmPrint(File file) {
		Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
		dialog.getDialogPane().setMaxWidth(primaryScreenBounds.getWidth() * 0.6);
		Main.get().addIcons(dialog.getDialogPane());
		dialog.setHeaderText(resourceBundle.getString("dialog.printconfirmation.header"));
		dialog.setContentText(MessageFormat.format(resourceBundle.getString("dialog.printconfirmation.content"), file.getAbsolutePath()));
		dialog.getButtonTypes().removeAll(dialog.getButtonTypes());
		dialog.getButtonTypes().addAll(ButtonType.YES, ButtonType.NO);
		Optional<ButtonType> buttonTypeOptional = dialog.showAndWait();
		if (buttonTypeOptional.isPresent() && buttonTypeOptional.get() != ButtonType.NO) {
			return buttonTypeOptional.get() == ButtonType.YES;
		} else {
			return false;
		}
	}

	/**
	 * Writes header, table rows and footer, and always returns true. Each item gets a title row, a
	 * last-modified row and a type row, followed by its type-specific rows. An unknown type gets
	 * only these common rows.
	 */
	public boolean print(PrintStream out) {

		this.addHeader(out);

		String lastCategory = null;

		out.println("<table>");

		for (SecretItem secretItem : this.items) {

			// Items without a category never get a category row. Because they sort first, they
			// appear before any category heading. An empty spacer row separates each category
			// group.
			if (null != secretItem.categories && !secretItem.categories.equals(lastCategory)) {
				lastCategory = secretItem.categories;
				out.println("<tr><td colspan=\"2\" class=\"empty\"></td></tr>");
				out.println("<tr><td class=\"cat\">" + resourceBundle.getString("secretitem.category") + "</td>" +
						"<td class=\"catValue\">" + PrintUtil.escapeHtmlString(secretItem.categories) + "</td></tr>");
			}
			out.println("<tr><td colspan=\"2\" class=\"newEntry\">" + PrintUtil.escapeHtmlString(secretItem.title) + "</td></tr>");
			out.println("<tr><td>" + resourceBundle.getString("secretitem.lastModified") + "</td><td>" + TextUtil.formatDateShort(secretItem.modified) + "</td></tr>");
			out.println("<tr><td>" + resourceBundle.getString("secretitem.type") + "</td><td>" + resourceBundle.getString("secretitem.type." + secretItem.type) + "</td></tr>");

			PlainData plainData = secretItem.getTransientPlainData();

			// Each cast assumes the plain data class matches the type string.
			switch (secretItem.type) {
				case "up":
					new Print_up(resourceBundle, out).print((PlainData_up) plainData);
					break;
				case "pin":
					new Print_pin(resourceBundle, out).print((PlainData_pin) plainData);
					break;
				case "note":
					new Print_note(resourceBundle, out).print((PlainData_note) plainData);
					break;
				case "link":
					new Print_link(resourceBundle, out).print((PlainData_link) plainData);
					break;
				case "image":
					new Print_image(resourceBundle, out).print((PlainData_image) plainData);
					break;
				case "contact":
					new Print_contact(resourceBundle, out).print((PlainData_contact) plainData);
					break;
				case "diary":
					new Print_diary(resourceBundle, out).print((PlainData_diary) plainData);
					break;
				default:
					break;
			}
		}

		out.println("</table>");
		this.addFooter(out);
		return true;
	}

	/**
	 * Header and footer come from the classpath, and are empty if the resource cannot be read.
	 */
	private void addHeader(PrintStream out) {
		out.print(PrintUtil.loadAsset("text/print-header.html", ""));
	}

	private void addFooter(PrintStream out) {
		out.print(PrintUtil.loadAsset("text/print-footer.html", ""));
	}
}
