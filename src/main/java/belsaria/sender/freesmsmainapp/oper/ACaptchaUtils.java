/*
 * Gets a captcha (its URL and cookies) from the ASender, then downloads its image using those
 * cookies. This runs either on the calling thread or through two AsyncTasks whose results are
 * awaited with get(). Subclasses supply the base URL that the captcha's relative URL is appended
 * to, and the headers for the image request. Each download uses a fresh DefaultHttpClient with an
 * HttpContext the sender builds from the cookies joined with ";". Set-Cookie values from the reply
 * are added to the cookie list.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class ACaptchaUtils
{
	protected ASender sender;
	
	protected ACaptchaUtils(ASender sender)
	{
		this.sender = sender;
	}	
	
	/**
	 * Both steps run in background tasks, but get() blocks the caller until each one finishes, so
	 * the call as a whole is synchronous. An interrupted or failed task leaves the captcha null or
	 * without a bitmap.
	 */
	public Captcha getCaptchaAsyncTask() 
	{
		Captcha captcha = getCaptchaUrlAsyncTask();
		
		setCaptchaBitmapAsyncTask(captcha);
		
		return captcha;
	}
	
	/**
	 * Runs both steps on the current thread; a null captcha from the sender skips the image
	 * download, and null is returned.
	 */
	public Captcha getCaptcha()
	{
		Captcha captcha = getCaptchaUrlTask();
		
		if (captcha!=null)
		{
			setCaptchaBitmapTask(captcha);
		}

		return captcha;
	}	
		
	private void setCaptchaBitmapAsyncTask(Captcha captcha)
	{
		if (captcha !=null )
		{
			DownloadImageTask task = new DownloadImageTask() ;
			
			// The URL and the cookie string go in as two parameters, and DownloadImageTask splits
			// the second back into a list on ";".
			AsyncTask<String, Void, Bitmap> captchaImgTask = task.execute(captcha.getUrl(), captcha.getCookiesAsString()); 
			
			Bitmap bmp;
			
			try
			{
				bmp = captchaImgTask.get();
				captcha.setBitmap(bmp);
			} 
			catch (InterruptedException e)
			{
				ExceptionsUtils.handleException(e);
			} 
			catch (ExecutionException e)
			{
				ExceptionsUtils.handleException(e);
			}	
		}
	}
	
	private void setCaptchaBitmapTask(Captcha captcha)
	{
		List<String> cookies = captcha.getCookies(); 
		String url = captcha.getUrl();		
		Bitmap bmp = downloadImageTask(url, cookies);
		captcha.setBitmap(bmp);
	}
		
	private Captcha getCaptchaUrlAsyncTask()
	{
		GetCaptchaTask task = new GetCaptchaTask();
		AsyncTask<String, Void, Captcha> captchaUrlTask = task.execute();
	
		Captcha captcha = null;
		
		try
		{
			captcha = captchaUrlTask.get();
		}
		catch (InterruptedException e)
		{
			ExceptionsUtils.handleException(e);
		}
		catch (ExecutionException e) 
		{
			ExceptionsUtils.handleException(e);
		}
		
		return captcha;
	}
	
	private Captcha getCaptchaUrlTask()
	{
		return this.sender.getCaptchaUrlAndDeText();
	}
	
	private Bitmap downloadImageTask(String urldisplay, List<String> cookies)
	{
		return getBitmapFromUrl(urldisplay, cookies);
	}    
	
	/**
	 * The split array is copied into an ArrayList because Arrays.asList has a fixed size, while
	 * getBitmapFromUrl appends response cookies to the list.
	 */
	private Bitmap downloadImageTask(String[] data)
	{	
		String urldisplay = data[0];
		String[] cookiesStr = data[1].split(";");	
		List<String> cookies = new ArrayList<String>(Arrays.asList(cookiesStr));
		return downloadImageTask(urldisplay, cookies);  
	}
	
	protected HttpContext generateHttpContext(String cookies)
	{
		return this.sender.generateHttpContext(cookies);
	}
	
	/**
	 * Returns null when the response has no entity, the stream can't be decoded or any exception
	 * occurs. Request errors are reported, and errors outside the request are swallowed.
	 */
	protected Bitmap getBitmapFromUrl(String urldisplay, List<String> cookies)
	{
		Bitmap mIcon = null;
		
		try
		{
			HttpContext localContext = generateHttpContext(TextUtils.join(";", cookies));

			String imageUrl = this.getTargetUrl()+urldisplay;

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(imageUrl);
			
			prepareHeaderForGetBitmapFromUrl(httpGet);
			
			InputStream in = null;

			try
			{
				HttpResponse response = httpclient.execute(httpGet, localContext);
				final HttpEntity entity = response.getEntity();
				      
				if (entity != null)
				{
					in = AndroidHttpClient.getUngzippedContent(entity);

					BitmapFactory.Options options = new BitmapFactory.Options();
					mIcon = BitmapFactory.decodeStream(in, null, options);							
				}
				
				// cookies from the response are added to the passed-in list
				Header[] headers = response.getHeaders("Set-Cookie");				
				if (headers!=null && headers.length>0)
				{
					for (int i=0; i<headers.length; i++)
					{
						Header h = headers[i];						
						HeaderElement[] headerElements = h.getElements();						
						if (headerElements!=null && headerElements.length>0)
						{							
							for (int j=0; j<headerElements.length; j++)
							{								
								HeaderElement he = headerElements[j];								
								String headerName = he.getName();								
								String headerVal = he.getValue();								
								// Only elements with both a non-empty name and value are kept,
								// each stored as "name=value;", for example "sid=42;".
								if (headerName!=null && headerName.length()>0 && headerVal!=null && headerVal.length()>0)
								{
									cookies.add(headerName+"="+headerVal+";");
								}
							}
						}						
					}
				}				
			}
			catch (Exception e)
			{
  				ExceptionsUtils.handleException(e);
			}

			// Execution also reaches here after the request's catch, so the stream and the
			// client's connections are released whether or not the request succeeded.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e) 
				{
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
		catch (Exception e)
		{
		}

		return mIcon;
	}

	/** The sender's browser-like post headers, for the image request. */
	protected void setSenderHeaders(HttpGet httpGet)
	{
		// A throwaway HttpPost lets the sender fill in its headers, which are then copied onto the
		// GET; nothing else set on the post is used.
		HttpPost post = new HttpPost();
		sender.prepareHttpPost(post);
		httpGet.setHeaders(post.getAllHeaders());
	}

	/**
	 * Prefix placed directly before the captcha's relative URL to form the image address.
	 */
	protected abstract String getTargetUrl();	
	
	/**
	 * Called for every image GET before it is executed, to set the request headers.
	 */
	protected abstract void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet);	
		
	public class GetCaptchaTask extends AsyncTask<String,Void,Captcha> 
	{
     	@Override 
		protected Captcha doInBackground(String... param) 
		{
     		// Raises the worker thread's priority, since the caller is blocked in get() waiting
     		// for this result.
     		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
					
     		return getCaptchaUrlTask();
		}
	}
	
	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> 
	{  
		@Override
		protected Bitmap doInBackground(String... urls)
	 	{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			
			return downloadImageTask(urls);
		}
	}
}
