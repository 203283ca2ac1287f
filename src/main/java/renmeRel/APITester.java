/*
 * Starts seven listener runnables, each on its own new thread, in a fixed order: client, product,
 * credit, invoice request, invoice, ping, then error handler. Main pauses one second after each
 * start and two seconds after the last, then returns.
 */
package renmeRel;

import java.util.concurrent.TimeUnit;

import listeners.ClientListener;
import listeners.CreditListener;
import listeners.ErrorHandlerListener;
import listeners.InvoiceListener;
import listeners.InvoiceRequestListener;
import listeners.PingListener;
import listeners.ProductListener;

/**
 * Klasse APITester start threads.
 * Elke externe listener zal in een eigen thread draaien.
 * Tussen het starten van de threads wordt telkens even gewacht.
 *
 */
public class APITester {
    /**
     * Threads made from main are non-daemon, so the JVM keeps running after main returns while any
     * listener thread is still alive.
     */
    public static void main(String[] argv) {
        try{
        Thread clientListenerThread = new Thread(new ClientListener());
        clientListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread productListenerThread = new Thread(new ProductListener());
        productListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread creditListenerThread = new Thread(new CreditListener());
        creditListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread InvoiceRequestListenerThread = new Thread(new InvoiceRequestListener());
        InvoiceRequestListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread InvoiceListenerThread = new Thread(new InvoiceListener());
        InvoiceListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread PingListenerThread = new Thread(new PingListener());
        PingListenerThread.start();
        TimeUnit.SECONDS.sleep(1);

        Thread ErrorHandlerListenerThread = new Thread(new ErrorHandlerListener());
        ErrorHandlerListenerThread.start();
        TimeUnit.SECONDS.sleep(2);
        }catch(Exception e){
            // An interrupted sleep lands here and ends main early, so listeners later in the order
            // are never started; those already started keep running.
            e.printStackTrace();
        }
    }
}
