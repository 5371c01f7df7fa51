/*
 * Shows an undecorated start window and, on construction and on each start-button press, checks
 * the application version online behind a modal progress dialog. A background thread fetches a
 * version string over HTTPS. If that string is not "1.9", the user is told to update, a browser
 * may open on the download page, and the process exits. A network or read error also exits.
 * Otherwise the progress dialog closes, a Main window is shown and this frame is disposed.
 */
package mycert;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mycert.view.ProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;

public class Start extends javax.swing.JFrame {

    /**
     * Creates new form Start
     */
    public Start() {
        initComponents();
        setResizable(false);
        setLocationRelativeTo(null);
       // The version check starts here in the constructor; the frame is hidden first, so the
       // progress dialog is what the user sees.
       try {
        setVisible(false);
       loading();
        }catch(Exception ex){
         System.out.println(ex.toString());  
        }
    }

   
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        // Closing this frame ends the whole process.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/mycert/image/icon.png")).getImage());
        setUndecorated(true);
        // AbsoluteConstraints below take x, y, width and height in pixels, so each component sits
        // at a fixed position.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButton2.setBackground(new java.awt.Color(0, 153, 153));
        jButton2.setFont(new java.awt.Font("Yu Gothic Medium", 1, 18)); // NOI18N
        jButton2.setForeground(new java.awt.Color(255, 51, 51));
        jButton2.setText("Exit X");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 20, 20, 10));

        jButton1.setBackground(new java.awt.Color(0, 153, 153));
        jButton1.setFont(new java.awt.Font("Wide Latin", 1, 24)); // NOI18N
        jButton1.setForeground(new java.awt.Color(255, 255, 255));
        jButton1.setText("Get Started >");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 80, 20));
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, 20));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
       System.exit(0);
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
       // Each press starts another progress dialog and another network thread; each successful run
       // opens its own Main window.
       loading();
    }//GEN-LAST:event_jButton1ActionPerformed

      private void loading() {  
       // The dialog is modal, so setVisible(true) does not return until it is hidden; it is shown
       // through invokeLater and hidden from the worker thread.
       ProgressDialog pd = new ProgressDialog(this, true);
       pd.setLocationRelativeTo(this);
          SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                 pd.setVisible(true);
				    
				      
           }

            });
         Thread th2 = new Thread(new Runnable() {
             public void run() {

					    try{
					  // waits until the progress dialog is up, so that it is never shown after it is hidden
					  SwingUtilities.invokeAndWait(() -> { });
					  SSLContextBuilder builder = new SSLContextBuilder();
					   SSLConnectionSocketFactory sslSF=new SSLConnectionSocketFactory(builder.build());
					   HttpClient client =   HttpClientBuilder.create().setSSLSocketFactory(sslSF).build();
					   HttpGet get=new HttpGet("https://api.certs.example/Application/checkversion");
					   HttpResponse response = client.execute(get);
					    // Lines of the response body are joined without separators, so "1.9\n"
					    // becomes "1.9"; any other text, including surrounding spaces, counts as a
					    // different version.
					    BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));                    
	                    String line;
	                    StringBuffer buff=new StringBuffer();
	                    while ((line = br.readLine()) != null) {
	                        buff.append(line);
	                    }
	                  line=buff.toString();
	                  System.out.println(line);
	                  // Any body other than exactly "1.9", e.g. "2.0" or an error page, is treated
	                  // as outdated: the user is warned, the download page opens if browsing is
	                  // supported, and the process exits before Main is created.
	                  if(!line.equals("1.9")){
	                    Logger.getLogger(Start.class.getName()).log(Level.SEVERE, "Error in ProDigiStore : " + line);
	                   ProDigiStore.log.severe("Error in ProDigiStore  "+line);
	                    JOptionPane.showMessageDialog(Start.this, "You have to download update from https://www.sample.example/download-utility/", "Error Message", JOptionPane.ERROR_MESSAGE);
	                     if (Desktop.isDesktopSupported()) {
                        // A failure to open the browser is ignored, so the exit below still
                        // happens.
                        try {
                            URI uri = new URI("https://www.sample.example/download-utility/");
                            Desktop.getDesktop().browse(uri); // if not work go to next step
                        } catch (Exception ex3) {
                        }
                    
                }
	                      pd.setVisible(false);
	                      pd.dispose();
                              System.exit(0);
	                }
					    }catch(Exception ex){
					      // Any failure in the request or reading, including no network, is
					      // reported as a connection problem and exits, so Main is never shown
					      // without the version check having passed.
					      Logger.getLogger(Start.class.getName()).log(Level.SEVERE, "Error in ProDigiStore "+ex);
					       ProDigiStore.log.warning("Error in ProDigiStore "+ex);
					        System.out.println(""+ex);
					        JOptionPane.showMessageDialog(Start.this,"Internet Error, your internet proxy connection goes to slow down ", "Error Message", JOptionPane.ERROR_MESSAGE);
					        pd.setVisible(false);
	                        pd.dispose();
                                  System.exit(0);
					    }
                         
				    
				      // Reached only when the version matched: the progress dialog closes, Main
				      // becomes visible and this frame is disposed.
				      Main mm=new Main();
				      pd.setVisible(false);
	                  pd.dispose();
				      mm.setVisible(true);
				      Start.this.dispose();
           }

            });
         th2.start();   
      
    }
    
   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
